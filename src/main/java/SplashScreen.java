import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows each splash image for its seconds over its colour (-1: no fill). drawFrame returns 0
 * while the splashes before the last run, 1 on the first frame of the last one (build the level
 * screen), 2 and 3 on the next two (let it load the title), then 4, after which isDone.
 */
public final class SplashScreen extends Screen {
	private Vector paths = new Vector();
	private Vector seconds = new Vector();
	private Vector colours = new Vector();

	private int index = 0;
	private long shownMillis = 0;
	private int lastSplashFrames = 0;
	private Image image = null;

	public final void addSplash(String path, int secs, int colour) {
		paths.addElement(path);
		seconds.addElement(new Integer(secs));
		colours.addElement(new Integer(colour));
	}

	public final boolean isDone() {
		return index >= paths.size();
	}

	public final int drawFrame(Graphics g, long ms) {
		if (isDone()) {
			return 4;
		}
		if (image == null) {
			try {
				image = Image.createImage((String) paths.elementAt(index));
			} catch (Exception e) {
				MainMidlet.logError("splash " + paths.elementAt(index) + ": " + e);
			}
		}
		int colour = ((Integer) colours.elementAt(index)).intValue();
		g.setClip(0, 0, 240, 320);
		if (colour != -1) {
			g.setColor(colour);
			g.fillRect(0, 0, 240, 320);
		}
		if (image != null) {
			g.drawImage(image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		}
		shownMillis += ms;

		if (index == paths.size() - 1) {
			int state = ++lastSplashFrames;
			if (state >= 4 && shownMillis >= ((Integer) seconds.elementAt(index)).intValue() * 1000L) {
				next();
			}
			return Math.min(state, 4);
		}
		if (shownMillis >= ((Integer) seconds.elementAt(index)).intValue() * 1000L) {
			next();
		}
		return 0;
	}

	private void next() {
		index++;
		shownMillis = 0;
		if (index < paths.size() && !paths.elementAt(index).equals(paths.elementAt(index - 1))) {
			image = null;
		}
	}
}
