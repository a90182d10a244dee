/**
 * What a level load shows, and its end: input is unlocked, the level starts with its music and
 * GameThread counts the loading frames down.
 */
public final class Progress {
	private static final int LOADING_FRAMES = 15;

	private final Loader loader;
	/** The string shown while loading, or null. */
	public String text = null;

	Progress(Loader loader) {
		this.loader = loader;
	}

	public final void setText(int textId) {
		text = MainMidlet.strings[textId];
	}

	public final void finish() {
		Level level = loader.screen.level;
		MainMidlet.saveSlot = level.levelId;
		level.start();
		if (GameConfig.music != null) {
			GameConfig.music.queuedTrack = level.track;
			GameConfig.music.startDelayFrames = 1;
			GameConfig.music.startPending = true;
		}
		GameCanvasBase.loadingFrames = LOADING_FRAMES;
		GameCanvasBase.inputLocked = false;
	}
}
