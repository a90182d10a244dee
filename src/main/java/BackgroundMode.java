/**
 * Int constants telling whether a screen draws its background image.
 */
public final class BackgroundMode {
	public static final int HIDDEN = 0;
	public static final int VISIBLE = 1;
}
