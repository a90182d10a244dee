/*
 * Drives the help and options screens through Emulator, which starts the MIDlet once for the class
 * and sends each key with 200 ms pauses so the game thread can act on it. Every test first returns
 * to the title through open, so the tests do not depend on their order. The help test checks
 * wrapping, focus and Back; the options tests check that the sound flag reaches the record store
 * and that help opened from options leads back there.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpOptionsTest {
	@BeforeClass
	public static void start() {
		Emulator.title();
	}

	/**
	 * Goes back to the title, moves the cursor to the named button and presses FIRE; the screen
	 * that opens is the one that button maps to, which for Exit is HelpScreen.
	 */
	private static void open(String name) {
		Emulator.toTitle();
		Emulator.select(name);
		Emulator.key(Emulator.FIRE);
	}

	@Test
	public void helpWrapsItsTextDownUpMoveFocusAndBackReturnsToTitle() {
		open("Exit");
		Vector lines = (Vector) Emulator.get(Emulator.screen(), "helpLines");
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		assertTrue(lines.size() > 3);
		// Each wrapped line must fit 230 pixels in the small proportional font, and the lines
		// joined with spaces must equal string-table entries 82 and 83 once newlines and runs of
		// spaces are collapsed, so wrapping may move breaks but never drop or add words.
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			assertTrue((String) lines.elementAt(i), font.stringWidth((String) lines.elementAt(i)) <= 230);
			all.append(lines.elementAt(i)).append(' ');
		}
		String text = MainMidlet.strings[82] + MainMidlet.strings[83];
		assertEquals(text.replace('\n', ' ').replaceAll(" +", " ").trim(), all.toString().replaceAll(" +", " ").trim());

		Button back = Emulator.button("Back"), forward = Emulator.button("Forward");
		// Back starts focused; DOWN and UP move focus between the two buttons.
		assertTrue(back.focused && !forward.focused);
		Emulator.key(Emulator.DOWN);
		assertTrue(forward.focused && !back.focused);
		Emulator.key(Emulator.UP);
		assertTrue(back.focused && !forward.focused);
		Emulator.key(Emulator.FIRE);
		assertTrue(Emulator.screen() instanceof TitleScreen);
	}

	@Test
	public void soundToggleIsWrittenToTheSettings() {
		open("Options");
		// Assumes sound starts enabled; FIRE on the first focused Options button flips
		// DebugInfo.enabled, loadSettings rereads it from the record store, and the second FIRE
		// turns it back on for later tests.
		assertTrue(DebugInfo.enabled);
		Emulator.key(Emulator.FIRE);
		assertFalse(DebugInfo.enabled);
		assertEquals("Sound: Off", Emulator.button("Sound").label);
		MainMidlet.loadSettings();
		assertFalse("read back from the record store", DebugInfo.enabled);
		Emulator.key(Emulator.FIRE);
		MainMidlet.loadSettings();
		assertTrue(DebugInfo.enabled);
	}

	@Test
	public void helpFromOptionsReturnsToOptions() {
		open("Options");
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		HelpScreen help = (HelpScreen) Emulator.screen();
		assertFalse(help.fromMenu);
		// Opened from Options, help has fromMenu false and its Back button carries string-table
		// entry 21.
		assertEquals(MainMidlet.strings[21], Emulator.button("Back").label);
		Emulator.key(Emulator.FIRE);
		assertTrue(Emulator.screen() instanceof OptionsAction);
	}
}
