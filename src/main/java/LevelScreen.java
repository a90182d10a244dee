import javax.microedition.lcdui.Graphics;

/**
 * The game's screen once the splashes are over: it owns the screen manager and the menu screens it
 * opens, and the level with its hud while one is played.
 */
public final class LevelScreen extends Screen {
	/** Set when a saved level is continued: the level-start text is not shown. */
	public static boolean skipIntro = false;

	final GameThread game;
	public ScreenManager screens = null;
	public Level level;
	public Hud hud;
	private int loadStep = 0;

	public LevelScreen(GameThread game) {
		this.game = game;
		level = new Level(this);
		hud = new Hud(this);
	}

	/** Called on the frames after construction: builds the screen manager, then opens the title. */
	public final void update() {
		loadStep++;
		if (loadStep == 1) {
			screens = new ScreenManager(this);
		} else if (loadStep == 2) {
			screens.open(Text.TITLE).show();
		}
	}

	public final void render(Graphics g, long ms) {
		if (level.running) {
			level.update();
			level.paint(g);
			hud.paint(g);
		} else if (screens != null && screens.current != null) {
			Screen2 screen = screens.current;
			screen.update(ms / 1000.0f);
			screen.paint(g, ms / 1000.0f);
		}
	}

	public final float scaleX() {
		return game.getWidth() / 240.0f;
	}

	public final float scaleY() {
		return game.getHeight() / 320.0f;
	}

	/** Ends the level, records its result and returns to the title. */
	final void leaveLevel() {
		ScoresAction.record(level.levelId, level.mode, level.seconds());
		level.running = false;
		level.stop();
		screens.open(Text.TITLE).show();
	}

	public final void onPointerPressed(int x, int y) {
		if (level.running) {
			int key = x == -1 && y == -1 ? InputDispatcher.pressedKey : 0;
			if (key == 2097152 || key == 4194304) {
				leaveLevel();
			} else if (level.paused) {
				level.resume();
			}
		} else if (screens != null && screens.current != null) {
			screens.current.pointerPressed(new Point2(x, y));
		}
	}

	public final void onPointerReleased(int x, int y) {
		if (!level.running && screens != null && screens.current != null) {
			screens.current.pointerReleased(new Point2(x, y));
		}
	}
}
