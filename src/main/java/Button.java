/*
 * Data for one menu button: its image, drawn and hit-test centres as screen fractions, and the
 * action names that decide which release handler runs. It also holds its touch, focus, tint and
 * label state.
 */
import javax.microedition.lcdui.Image;

public final class Button {
	public String name;
	public Image image;
	/** Drawn centre and hit centre, as fractions of the 240x320 screen. */
	public float x;
	public float y;
	public float hitX;
	public float hitY;
	/**
	 * Half extents are fractions of the screen too; the hit box spans hitX ± halfWidth and hitY ±
	 * halfHeight.
	 */
	public float halfWidth;
	public float halfHeight;
	public boolean disabled = false;
	public boolean hidden = false;
	public String pressAction;
	public String releaseAction;
	public String altReleaseAction;
	public int touchState = TouchState.NONE;
	public Tint tint = new Tint();
	public float tintOffset = 0.0f;
	public boolean focused = false;
	String label;

	public final void setLabel(String text) {
		label = text;
	}
}
