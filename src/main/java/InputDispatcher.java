/**
 * Hands the key bits that GameCanvasBase maps to the screens: a key press or release is held until
 * the next dispatch, which makes it the current pressedKey or releasedKey. A pointer event
 * dispatches with no key held, so it is never read as the last key.
 */
public final class InputDispatcher {
	public static int pressedKey = 0;
	public static int releasedKey = 0;
	public static long lastDispatch = 0;

	private static int heldPress = 0;
	private static int heldRelease = 0;

	public static void pressKey(int bit) {
		heldPress = bit;
	}

	public static void releaseKey(int bit) {
		heldRelease = bit;
	}

	public static void dispatch(long time) {
		pressedKey = heldPress;
		releasedKey = heldRelease;
		heldPress = 0;
		heldRelease = 0;
		lastDispatch = time;
	}
}
