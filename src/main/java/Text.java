/**
 * Screen ids, string-table ids and hud modes.
 */
public final class Text {
	/**
	 * Screen ids, as passed to ScreenManager.open; the tests reopen the title with TITLE.
	 */
	public static final int TITLE = 0;
	public static final int HELP = 1;
	public static final int PLAY = 2;
	public static final int OPTIONS = 3;
	public static final int SCORES = 4;

	/**
	 * Indexes into MainMidlet.strings for the loader and level-start texts.
	 */
	public static final int LOADING_TEXT = 96;
	public static final int WAIT_TEXT = 97;
	public static final int LEVEL_START = 98;

	public static final int MODE_DEFAULT = 0;
}
