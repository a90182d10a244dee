import javax.microedition.lcdui.Image;

/**
 * A screen's layout space (240x320) and its header and panel images.
 */
public final class ScreenLayout {
	public Image headerImage;
	public Point2 headerPos = new Point2(120, 0);
	public Image panelImage;
	public Point2 panelPos = new Point2(120, 160);
	/** Set when what the layout shows has changed and must be drawn again. */
	public boolean dirty = true;

	public final int getWidth() {
		return 240;
	}

	public final int getHeight() {
		return 320;
	}
}
