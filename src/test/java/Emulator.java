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
		return title("game.jad", "memory");
	}

	static LevelScreen title(String jad, String rms) {
		start(jad, rms);
		waitFor("title", 30000, () -> screen() instanceof TitleScreen && field("currentScreen") == levelScreen());
		return levelScreen();
	}

	/** Opens the title again, as the screens' own Back buttons do. */
	static void toTitle() {
		levelScreen().screens.open(Text.TITLE).show();
		pause(200);
	}

	/** On the title, moves the cursor right until it is on the named button. */
	static void select(String name) {
		for (int i = 0; i < 4 && !name.equals(selected()); i++) {
			key(RIGHT);
		}
		assertTrue(name.equals(selected()));
	}

	static String selected() {
		Cursor cursor = (Cursor) screen().cursors.elementAt(0);
		for (int i = 0; i < screen().buttons.size(); i++) {
			Button b = (Button) screen().buttons.elementAt(i);
			if (b.x == cursor.x) {
				return b.name;
			}
		}
		return null;
	}

	static Button button(String name) {
		for (int i = 0; i < screen().buttons.size(); i++) {
			Button b = (Button) screen().buttons.elementAt(i);
			if (b.name.equals(name)) {
				return b;
			}
		}
		throw new AssertionError("no button " + name);
	}

	static LevelScreen levelScreen() {
		return (LevelScreen) field("gameScreen");
	}

	/** A field that GameThread keeps private. */
	static Object field(String name) {
		if (MainMidlet.instance == null || MainMidlet.instance.game == null) {
			return null;
		}
		return get(MainMidlet.instance.game, name);
	}

	/** A private field of target or of one of its superclasses. */
	static Object get(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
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
