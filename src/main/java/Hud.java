import javax.microedition.lcdui.Graphics;

/**
 * Text over the level: the level's name at the top (scrolling when it is too wide) and texts from
 * the string table shown for three seconds.
 */
public final class Hud {
	private static final long TEXT_MILLIS = 3000;

	private final LevelScreen screen;
	private int mode = Text.MODE_DEFAULT;
	private TextLabel text = null;
	private long textShownAt = 0;
	private TextLabel nameLabel = null;

	Hud(LevelScreen screen) {
		this.screen = screen;
	}

	public final void showText(int textId) {
		text = new TextLabel(MainMidlet.strings[textId], screen, 240, 60, Anchor.CENTER, 16);
		text.multiLine = true;
		text.posY = 130;
		textShownAt = Clock.currentTimeMillis();
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	final void paint(Graphics g) {
		if (mode == Text.MODE_DEFAULT) {
			if (nameLabel == null || !nameLabel.text.equals(screen.level.name)) {
				nameLabel = new TextLabel(screen.level.name, screen, 240, 24, Anchor.CENTER, 12);
				nameLabel.setMaxWidth(120, 1);
			}
			nameLabel.draw(g);
		}
		if (text != null) {
			if (Clock.currentTimeMillis() - textShownAt > TEXT_MILLIS) {
				text = null;
			} else {
				text.draw(g);
			}
		}
	}
}
