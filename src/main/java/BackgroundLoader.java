/**
 * Starts its own thread when constructed. On that thread it loads the owner's level and sets the
 * progress text: the wait text for modes 1 and 2, the loading text otherwise. It then prepares the
 * level, restores a saved game or starts a new one, finishes progress and clears the owner's
 * backgroundLoader reference.
 */
final class BackgroundLoader implements Runnable {

	private final Loader owner;

	private Loader loader;

	public BackgroundLoader(final Loader owner, final Loader loader) {
		this.owner = owner;
		this.loader = loader;
		final Thread thread = new Thread(this);
		thread.start();
	}

	public final void run() {
		owner.screen.level.load(owner.screen.level.levelId, loader);

		try {
			if( owner.screen.level.mode != 1 && owner.screen.level.mode != 2 ) {
				owner.progress.setText( Text.LOADING_TEXT );
			} else {
				owner.progress.setText( Text.WAIT_TEXT );
			}

			owner.screen.level.prepare();
			if(owner.screen.level.continueSaved) {
				owner.screen.level.loadSaved();
			} else {
				owner.screen.level.loadNew();
			}
			owner.progress.finish();
			owner.backgroundLoader = null;
			System.gc();
		} catch( Exception exception) {
			exception.printStackTrace();
			return;
		}
	}
}
