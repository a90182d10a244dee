import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A message over the level, such as the pause text. Shown for its seconds, or until the level goes
 * on when the seconds are 0.
 */
public final class LevelMessage {
	public ScreenLayout layout = new ScreenLayout();
	private String text = null;
	private float seconds = 0.0f;
	private boolean centred = true;
	private long shownAt = 0;
	private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public final void setText(String text, float seconds, boolean centred) {
		this.text = text;
		this.seconds = seconds;
		this.centred = centred;
		shownAt = Clock.currentTimeMillis();
		layout.dirty = true;
	}

	final boolean expired() {
		return text != null && seconds > 0 && Clock.currentTimeMillis() - shownAt > seconds * 1000;
	}

	final void paint(Graphics g) {
		if (text == null) {
			return;
		}
		int y = centred ? 160 : 40;
		g.setFont(FONT);
		g.setColor(0x000000);
		g.fillRect(0, y - FONT.getHeight(), 240, FONT.getHeight() * 2);
		g.setColor(0xFFFFFF);
		g.drawString(text, 120, y - (FONT.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
		layout.dirty = false;
	}
}
