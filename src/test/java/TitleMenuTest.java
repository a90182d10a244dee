import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest {
	private static LevelScreen game;

	@BeforeClass
	public static void start() {
		game = Emulator.title();
	}

	private static Cursor cursor() {
		return (Cursor) Emulator.screen().cursors.elementAt(0);
	}

	private static Button button(int i) {
		return (Button) Emulator.screen().buttons.elementAt(i);
	}

	@Test
	public void titleShowsFourButtonsAndRightLeftWrap() {
		Screen2 title = Emulator.screen();
		assertEquals(4, title.buttons.size());
		assertEquals("Play", button(0).name);
		assertEquals("Exit", button(3).name);
		assertEquals(button(0).x, cursor().x, 0.001f);
		Emulator.key(Emulator.LEFT);
		assertEquals("left from Play wraps to Exit", button(3).x, cursor().x, 0.001f);
		Emulator.key(Emulator.RIGHT);
		assertEquals("right from Exit wraps to Play", button(0).x, cursor().x, 0.001f);
	}
}
