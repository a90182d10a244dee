/**
 * Loads a level in the background for the level screen and reports its progress.
 */
public final class Loader {
	public final LevelScreen screen;
	public final Progress progress;
	public BackgroundLoader backgroundLoader;

	public Loader(LevelScreen screen) {
		this.screen = screen;
		progress = new Progress(this);
		backgroundLoader = new BackgroundLoader(this, this);
	}
}
