import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the MIDlet in MicroEmulator's headless host, in this JVM, and drives it. */
final class Emulator {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static void start(String jad, String rms) {
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--rms", rms,
				"--resizableDevice", "240", "320", "mrcMIDlet", "--propertiesjad", jad })).start();
	}

	/** Starts the game and waits for the title screen. */
	static LevelScreen title() {
		start("game.jad", "memory");
		waitFor("title", 30000, () -> screen() instanceof TitleScreen && field("currentScreen") == levelScreen());
		return levelScreen();
	}

	static LevelScreen levelScreen() {
		return (LevelScreen) field("gameScreen");
	}

	/** A field that GameThread keeps private. */
	static Object field(String name) {
		if (MainMidlet.instance == null || MainMidlet.instance.game == null) {
			return null;
		}
		try {
			java.lang.reflect.Field field = GameThread.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(MainMidlet.instance.game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Screen2 screen() {
		LevelScreen level = levelScreen();
		return level == null || level.screens == null ? null : level.screens.current;
	}

	static void key(int code) {
		GameThread game = MainMidlet.instance.game;
		game.keyPressed(code);
		pause(200);
		game.keyReleased(code);
		pause(200);
	}

	static void tap(int x, int y) {
		GameThread game = MainMidlet.instance.game;
		game.pointerPressed(x, y);
		pause(200);
		game.pointerReleased(x, y);
		pause(200);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			pause(50);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
