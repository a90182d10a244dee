import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Time, resources and the title-text renderer, with the two states the screens ask about.
 */
public final class Clock {
	public static final Clock titleFont = new Clock();

	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** A level load is under way. */
	public static boolean isPlayBlocked() {
		return GameCanvasBase.inputLocked;
	}

	/** The loading frames run. */
	public static boolean isUpdateSuspended() {
		return GameCanvasBase.loadingFrames > 0;
	}

	public static InputStream getResourceStream(Class cls, String path) {
		return cls.getResourceAsStream(path);
	}

	/** Draws title text in white over a black shadow. */
	public final void drawString(Graphics g, String text, int x, int y) {
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
