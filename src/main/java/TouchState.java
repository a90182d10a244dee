/**
 * Three int codes for touch state: none, pressed or released.
 */
public final class TouchState {
	public static final int NONE = 0;
	public static final int PRESSED = 1;
	public static final int RELEASED = 2;
}
