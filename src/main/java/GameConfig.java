/**
 * Settings read from the descriptor and shared state that the screens read.
 */
public final class GameConfig {
	/** Clock time after which each frame collects garbage; -1 turns it off. */
	public static long cleanupThreshold = -1;
	public static String version = "";
	public static String name = "";
	/** Width that the help text is wrapped to (MW-Help-Text-Width). */
	public static int helpTextWidth = 230;
	/** MW-Cheat is "on". */
	public static boolean cheatMode = false;
	public static boolean showHeap = false;
	public static boolean showDebug = false;
	/** The music player. */
	public static DebugInfo music = null;
	/** Score filters; -1 lists all. */
	public static int scoreLevel = -1;
	public static int scoreMode = -1;

	public static void setVersion(String value) {
		version = value != null ? value : "";
	}

	public static void setName(String value) {
		name = value != null ? value : "";
	}
}
