import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws animation frames onto a Graphics.
 */
public final class Painter {
	public Graphics g;

	public Painter(Graphics g) {
		this.g = g;
	}

	public final void draw(Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	public final void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}
}
