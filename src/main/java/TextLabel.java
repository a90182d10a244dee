/*
 * Draws one string in a chosen font size and colour, centred in a box given in unscaled units that
 * the LevelScreen's scale factors convert to pixels. draw applies scale and offsets about the box
 * centre. Multi-line labels split wide text into two lines. A label with a maximum width set by
 * setMaxWidth scrolls text that does not fit back and forth inside a clipped strip, timed by
 * Clock. drawInRect instead centres the text in a band the caller gives.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final public class TextLabel {

	private LevelScreen screen;

	/**
	 * Position in unscaled units; draw multiplies it by the screen scale.
	 */
	float posX;
	float posY;
	/**
	 * Shift from the box centre in unscaled units, also multiplied by scale.
	 */
	float offsetX;
	float offsetY;
	/**
	 * Width and height are stored already scaled to pixels.
	 */
	private float width;
	private float height;
	/**
	 * Zoom about the box centre; 1 draws the box at its own size.
	 */
	float scale;
	int red;
	int green;
	int blue;
	String text;
	/**
	 * 16 selects the large font, 8 the small one, and any other value medium.
	 */
	private int fontSize;
	public boolean multiLine = false;

	private Font font = null;

	private int maxWidth;
	private boolean scrolling = false;
	private int textWidth;
	private int scrollOffset = 0;
	/**
	 * Negative end of scrollOffset. At that end the text's right edge sits 8 px inside the strip's
	 * right side, while at offset 8 its left edge sits 8 px inside the left side.
	 */
	private int scrollLimit;
	private boolean scrollingLeft;
	private long lastScrollTime;

	public TextLabel(String text, LevelScreen screen,
			float width, float height, Anchor anchor, int size) {

		this.screen = screen;

		this.width = width * this.screen.scaleX();
		this.height = height * this.screen.scaleY();

		scale = 1.0f;

		offsetX = 0.0f;
		offsetY = 0.0f;

		fontSize = size;

		this.text = new String(text);

		red = 0xff;
		green = 0xff;
		blue = 0xff;

		if (fontSize == 16) {
			// scale is 1.0 at this point, so every label gets the bold style.
			font = Font.getFont(Font.FACE_PROPORTIONAL, (scale < 1.0) ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_LARGE);
		} else if (fontSize == 8) {
			font = Font.getFont(Font.FACE_PROPORTIONAL, (scale < 1.0) ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_SMALL);
		} else {
			font = Font.getFont(Font.FACE_PROPORTIONAL, (scale < 1.0) ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}
	}

	public final void setMaxWidth( int width, int speed ) {
		maxWidth = Math.max(0, width);
		// Scrolling is enabled only for text over 9 characters wider than the limit. For example,
		// a limit of 100 and text width 160 give scrollLimit 100 - 160 - 8 = -68.
		if (maxWidth > 0 && text != null && text.length() > 9) {
			textWidth = font.stringWidth(text);
			scrolling = textWidth > maxWidth;
			if (scrolling) {
				scrollOffset = 8;
				scrollLimit = maxWidth - textWidth - 8;
				scrollingLeft = true;
				lastScrollTime = 0;
			}
		}
	}

	final public void setHighlight(int red, int green, int blue) {
		this.red = red;
		this.blue = blue;
		this.green = green;
	}

	public final void draw(Graphics g) {
		if (text == "") {
			return;
		}

		final float px = posX * screen.scaleX();
		final float py = posY * screen.scaleY();

		final float hw = width * 0.5f;
		final float hh = height * 0.5f;

		// Corners are scaled about the box centre: with px 0, width 100, scale 2 and no offset, l
		// = 50 - 100 = -50 and r = 50 + 100 = 150.
		final float l = (px + hw) + (-hw + offsetX * screen.scaleX()) * scale;
		final float t = (py + hh) + (-hh + offsetY * screen.scaleY()) * scale;
		final float r = (px + hw) + (hw + offsetX * screen.scaleX()) * scale;
		final float b = (py + hh) + (hh + offsetY * screen.scaleY()) * scale;

		int fc = g.getColor();
		g.setFont(font);

		g.setColor(red, green, blue);

		int widthBias = font.stringWidth(text);
		int heightBias = font.getHeight();

		try
		{
			if(multiLine) {
				// Text narrower than 240 px is centred on one line. Otherwise it splits at the
				// first space from the middle, or at the last space before the middle if the first
				// half is still too wide. Both lines are centred at x 120, one font height apart.
				if (font.stringWidth(text) < 240) {
					g.drawString(text, (int) ((r + l - widthBias) / 2), (int) ((b + t - heightBias) / 2) - 3, 0);
				} else {
					int i = text.indexOf(' ', text.length() >> 1);
					if(i > 0) {
						String firstLine = text.substring(0, i);

						if (font.stringWidth(firstLine) < 240) {
							g.drawString(firstLine, 120, (int) ((b + t - heightBias) / 2) - 3, Graphics.HCENTER | Graphics.TOP);
							g.drawString(text.substring(i+1), 120, (int) ((b + t - heightBias) / 2) - 3 + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
						} else {
							i = text.lastIndexOf(' ', text.length() >> 1);
							if(i > 0) {
								g.drawString(text.substring(0,i), 120, (int) ((b + t - heightBias) / 2) - 3, Graphics.HCENTER | Graphics.TOP);
								g.drawString(text.substring(i+1), 120, (int) ((b + t - heightBias) / 2) - 3 + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
							} else {
								i = text.indexOf(' ',text.length() >> 1);
								g.drawString(firstLine, 120, (int) ((b + t - heightBias) / 2) - 3, Graphics.HCENTER | Graphics.TOP);
								g.drawString(text.substring(i+1), 120, (int) ((b + t - heightBias) / 2) - 3 + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
							}
						}
					} else {
						g.drawString(text, (int) ((r + l - widthBias) / 2), (int) ((b + t - heightBias) / 2) - 3, 0);
					}
				}
			} else {

				if (scrolling) {
					if (lastScrollTime == 0) {
						lastScrollTime = Clock.currentTimeMillis();
					} else {
						// A gap over 300 ms, such as after a pause, counts as 50 ms so the text
						// does not jump.
						long timeDelta = Clock.currentTimeMillis() - lastScrollTime;

						if (timeDelta > 300) {
							timeDelta = 50;
						}

						if(scrollingLeft) {
							// Each sweep of 8 - scrollLimit pixels takes about 2 s, at least 1 px
							// per frame: with scrollLimit -68 and 50 ms, 50 * 76 / 2000 = 1 px.
							scrollOffset -= Math.max(timeDelta * (-scrollLimit + 8) / 2000,
									1);
							// Reaching either end clamps the offset and reverses direction.
							if (scrollOffset <= scrollLimit) {
								scrollOffset = scrollLimit;
								scrollingLeft = false;
							}
						} else {
							scrollOffset += Math.max(timeDelta * (-scrollLimit + 8) / 2000,
									1);
							if (scrollOffset >= 8) {
								scrollOffset = 8;
								scrollingLeft = true;
							}
						}
					}
					int textTop = (int) ((b + t - heightBias) / 2) - 3;
					// The strip is maxWidth wide and centred on the box; the clip hides text
					// outside it and is then reset to the full screen.
					int textLeft = ((int) (l + r) >> 1) - (maxWidth >> 1);
					g.setClip(textLeft, textTop,
							maxWidth, font.getHeight());
					g.drawString(text, textLeft + scrollOffset, textTop, 0);
					g.setClip(0, 0, 240, 320);
					lastScrollTime = Clock.currentTimeMillis();
				} else {
					g.drawString(text, (int) ((r + l - widthBias) / 2), (int) ((b + t - heightBias) / 2) - 3, 0);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Restores the caller's colour; the font stays set to this label's.
		g.setColor( fc );
	}

	/**
	 * Ignores position and scale. Text is centred horizontally on x and vertically in the band:
	 * top 100, height 40 and a 16 px font give y 112.
	 */
	final public void drawInRect( Graphics g, int x, int top, int height ) {
		if (text == "") {
			return;
		}

		final int fc = g.getColor();
		g.setFont(font);

		g.setColor(red, green, blue);
		g.drawString(text, x, top + ((height - font.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);

		g.setColor( fc );
	}
}
