/*
 * Checks the title menu's four buttons: cursor wrap with LEFT and RIGHT, FIRE and taps opening the
 * screen of the button under the cursor, and layout when a language lacks button images. The
 * MIDlet starts once for the class; the first test relies on the cursor still being on Play, and
 * the others return to the title before acting.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest {
	@BeforeClass
	public static void start() {
		Emulator.title();
	}

	@Test
	public void titleShowsFourButtonsAndRightLeftWrap() {
		assertEquals(4, Emulator.screen().buttons.size());
		assertEquals("Play", Emulator.selected());
		Emulator.key(Emulator.LEFT);
		assertEquals("left from Play wraps to Exit", "Exit", Emulator.selected());
		Emulator.key(Emulator.RIGHT);
		assertEquals("right from Exit wraps to Play", "Play", Emulator.selected());
	}

	@Test
	public void fireOpensTheScreenOfTheButtonUnderTheCursor() {
		String[] names = { "Scores", "Options", "Exit" };
		// Each name pairs with the screen class FIRE must open; the last, Exit, opens help with
		// fromMenu set.
		Class<?>[] screens = { ScoresAction.class, OptionsAction.class, HelpScreen.class };
		for (int i = 0; i < names.length; i++) {
			Emulator.toTitle();
			Emulator.select(names[i]);
			Emulator.key(Emulator.FIRE);
			assertTrue(names[i], screens[i].isInstance(Emulator.screen()));
		}
		assertTrue("help opened from the menu", ((HelpScreen) Emulator.screen()).fromMenu);
	}

	@Test
	public void buttonsAreLaidOutWhenAnImageIsMissingForTheLanguage() {
		// With language 1 the first button has no image, yet the x positions must still rise and
		// lie between 0 and 1; languageIndex is restored in finally so later tests see language 0.
		MainMidlet.languageIndex = 1;
		try {
			// Builds a separate title screen that is never shown, so the running menu is
			// untouched.
			Screen2 title = new ScreenManager(Emulator.levelScreen()).open(Text.TITLE);
			Button first = (Button) title.buttons.elementAt(0), last = (Button) title.buttons.elementAt(3);
			assertNull(first.image);
			assertTrue(first.x > 0 && first.x < last.x && last.x < 1);
		} finally {
			MainMidlet.languageIndex = 0;
		}
	}

	@Test
	public void tapMovesTheCursorAndOpensTheButtonsScreen() {
		Emulator.toTitle();
		Button options = Emulator.button("Options");
		// hitX and hitY are fractions of the 240 by 320 screen; a hitX of 0.5 gives x 120.
		int x = (int) (options.hitX * 240), y = (int) (options.hitY * 320);
		MainMidlet.instance.game.pointerPressed(x, y);
		Emulator.pause(200);
		// Pressing alone moves the cursor; the screen opens only on release.
		assertEquals("Options", Emulator.selected());
		MainMidlet.instance.game.pointerReleased(x, y);
		Emulator.pause(200);
		assertTrue(Emulator.screen() instanceof OptionsAction);
	}
}
