import javax.microedition.lcdui.Image;

public final class Cursor {
	/** Centre as a fraction of the 240x320 screen. */
	public float x;
	public float y;
	public Image image;
}
