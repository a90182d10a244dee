/*
 * Base for the menu screens, all drawn in a fixed 240x320 space. paint clears to black, then draws
 * the background, the buttons and the cursors in that order. Pointer presses and releases are
 * turned into screen fractions and hit-tested against each button's box. A release fires a handler
 * only over the button that took the press. Key events arrive as (-1, -1) and instead move the
 * focus by step or fire the focused button. pressedButton and activeButton carry the press from
 * pointerPressed to pointerReleased.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu screen laid out in 240x320: buttons, cursors, background, header and panel, loaded by
 * the screen manager. Pointer presses and releases hit-test the buttons; key events arrive at
 * (-1, -1) and go to onTouchPressed and onTouchReleased, which by default move the focus between
 * the buttons and let fire act on the focused one.
 */
public abstract class Screen2 {
	public Vector buttons = new Vector();
	public Vector cursors = new Vector();
	public ScreenManager screens;
	public ScreenLayout layout = new ScreenLayout();
	public Image background;
	public int backgroundMode = BackgroundMode.HIDDEN;
	public Button pressedButton;
	public Button activeButton;

	private static final Font LABEL_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

	/**
	 * Cursors are drawn last, so they sit over the buttons.
	 */
	public void paint(Graphics g, float dt) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		if (backgroundMode != BackgroundMode.HIDDEN && background != null) {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		paintButtons(g, dt);
		paintCursors(g);
	}

	public void paintButtons(Graphics g, float dt) {
		g.setFont(LABEL_FONT);
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			if (b.hidden) {
				continue;
			}
			// Fractions become pixels; for example, x 0.5 gives 120 and y 0.25 gives 80.
			int cx = (int) (b.x * 240);
			int cy = (int) (b.y * 320);
			// The box is twice the half extents; halfWidth 0.1 gives w 24, a 48-pixel-wide box.
			int w = (int) (b.halfWidth * 240);
			int h = (int) (b.halfHeight * 320);
			if (b.image != null) {
				g.drawImage(b.image, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.setColor(0x303030);
				g.fillRect(cx - w, cy - h, 2 * w, 2 * h);
			}
			if (b.focused) {
				g.setColor(b.tint.red, b.tint.green, b.tint.blue);
				// Two nested one-pixel rectangles make a two-pixel focus outline in the button's
				// tint colour.
				g.drawRect(cx - w, cy - h, 2 * w - 1, 2 * h - 1);
				g.drawRect(cx - w + 1, cy - h + 1, 2 * w - 3, 2 * h - 3);
			}
			if (b.label != null) {
				g.setColor(b.disabled ? 0x808080 : 0xFFFFFF);
				// Drawing from half the font height above the centre centres the label vertically.
				g.drawString(b.label, cx, cy - (LABEL_FONT.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public void paintCursors(Graphics g) {
		for (int i = 0; i < cursors.size(); i++) {
			Cursor c = (Cursor) cursors.elementAt(i);
			if (c.image != null) {
				g.drawImage(c.image, (int) (c.x * 240), (int) (c.y * 320), Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/** dt in seconds. */
	public void update(float dt) {
	}

	public void show() {
	}

	/** Called once the layout is loaded; by default focuses the first button. */
	public void layoutButtons() {
		if (buttons.size() > 0) {
			((Button) buttons.elementAt(0)).focused = true;
		}
	}

	/** Called after a pointer press has changed the buttons' touch states. */
	public void syncSelection() {
	}

	public void onButtonPress(Button button, Point2 point) {
	}

	public void onButtonRelease(Button button, Point2 point) {
	}

	public void onButtonReleaseAlt(Button button, Point2 point) {
	}

	public void onTouchPressed(Point2 point) {
		int key = InputDispatcher.pressedKey;
		int focus = -1;
		// If several buttons are focused, the last one wins; focus stays -1 when none is.
		for (int i = 0; i < buttons.size(); i++) {
			if (((Button) buttons.elementAt(i)).focused) {
				focus = i;
			}
		}
		// This key fires the focused button through onButtonRelease, as a pointer release would.
		if (key == 1048576) {
			if (focus >= 0) {
				onButtonRelease((Button) buttons.elementAt(focus), point);
			}
			return;
		}
		// Two key bits step forward, two step back, and any other key changes nothing.
		int step = (key == 131072 || key == 524288) ? 1 : (key == 65536 || key == 262144) ? -1 : 0;
		if (step == 0 || buttons.size() == 0) {
			return;
		}
		int next = focus;
		for (int n = 0; n < buttons.size(); n++) {
			// Adding the size before the modulo keeps the index non-negative: with 3 buttons,
			// focus 2 and step 1 give 0. If every button is disabled or hidden, the search stops
			// after one full turn.
			next = (next + step + buttons.size()) % buttons.size();
			Button b = (Button) buttons.elementAt(next);
			if (!b.disabled && !b.hidden) {
				break;
			}
		}
		for (int i = 0; i < buttons.size(); i++) {
			((Button) buttons.elementAt(i)).focused = (i == next);
		}
	}

	public void onTouchReleased(Point2 point) {
	}

	private Button hit(Point2 point) {
		// Pixels become fractions of the 240x320 space, so (120, 160) becomes (0.5, 0.5).
		float px = point.x / (float) layout.getWidth();
		float py = point.y / (float) layout.getHeight();
		// The first matching button in list order wins, and box edges count as inside.
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			if (!b.disabled && !b.hidden && px >= b.hitX - b.halfWidth && px <= b.hitX + b.halfWidth
					&& py >= b.hitY - b.halfHeight && py <= b.hitY + b.halfHeight) {
				return b;
			}
		}
		return null;
	}

	final void pointerPressed(Point2 point) {
		// (-1, -1) marks a key event, which takes the focus path and no hit test.
		if (point.x == -1 && point.y == -1) {
			onTouchPressed(point);
			return;
		}
		Button b = hit(point);
		pressedButton = b;
		activeButton = b;
		if (b != null) {
			b.touchState = TouchState.PRESSED;
			if (b.pressAction != null) {
				onButtonPress(b, point);
			}
			// syncSelection runs only when a button was hit.
			syncSelection();
		}
	}

	final void pointerReleased(Point2 point) {
		if (point.x == -1 && point.y == -1) {
			onTouchReleased(point);
			return;
		}
		Button b = hit(point);
		// The pressed button is read before the fields are cleared, so its state is reset whether
		// or not the release lands on it.
		Button pressed = pressedButton;
		pressedButton = null;
		activeButton = null;
		if (pressed != null) {
			pressed.touchState = TouchState.RELEASED;
		}
		// The release acts only over the same button that was pressed, and the alternate action
		// takes precedence over the normal one.
		if (b != null && b == pressed) {
			if (b.altReleaseAction != null) {
				onButtonReleaseAlt(b, point);
			} else if (b.releaseAction != null) {
				onButtonRelease(b, point);
			}
		}
	}
}
