/*
 * Builds a menu screen for an id, fills it from a layout text file and makes it current; callers
 * then call show on the returned screen. Each layout line is split on spaces into fields. The
 * first field picks the item kind, and the fields after it are read by position. Any exception,
 * such as a missing field or a bad number, ends the load: items read before it stay on the screen,
 * and the screen is still opened. reset clears the current screen's press state and the last
 * dispatched keys.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Opens the menu screens: each open builds the screen, loads its layout from
 * /UserInterface/NAME.layout and makes it current.
 *
 * A layout has one item a line, fields split by spaces, "-" for none:
 * background PATH | header PATH X Y | panel PATH X Y | cursor IMAGE X Y |
 * button NAME IMAGE X Y HALFWIDTH HALFHEIGHT PRESS RELEASE ALTRELEASE LABEL...
 * Positions of buttons and cursors are fractions of the screen, header and panel are pixels.
 */
public final class ScreenManager {
	/**
	 * open uses the id as an index here, so every id passed must fall within these five entries.
	 */
	private static final String[] NAMES = { "title", "help", "play", "options", "scores" };

	final LevelScreen owner;
	Screen2 current = null;

	public ScreenManager(LevelScreen owner) {
		this.owner = owner;
	}

	public final Screen2 open(int id) {
		Screen2 screen;
		switch (id) {
		case Text.TITLE:
			screen = new TitleScreen();
			break;
		case Text.HELP:
			HelpScreen help = new HelpScreen();
			// This is read before current changes, so it is true only when Help is opened from the
			// title screen.
			help.fromMenu = current instanceof TitleScreen;
			screen = help;
			break;
		case Text.PLAY:
			screen = new PlayAction();
			break;
		case Text.OPTIONS:
			screen = new OptionsAction();
			break;
		// Any id not matched above opens the scores screen.
		default:
			screen = new ScoresAction();
			break;
		}
		// Set before the layout hooks run, so show and the button handlers can open further
		// screens through it.
		screen.screens = this;
		loadLayout(screen, "/UserInterface/" + NAMES[id] + ".layout");
		// Runs after every button is loaded, so the default focus lands on the first button from
		// the file.
		screen.layoutButtons();
		current = screen;
		return screen;
	}

	/** Clears the press state of the current screen and the keys last dispatched. */
	public final void reset() {
		if (current != null) {
			current.pressedButton = null;
			current.activeButton = null;
			// Each button's touch state is set back to NONE, dropping any unfinished press.
			for (int i = 0; i < current.buttons.size(); i++) {
				((Button) current.buttons.elementAt(i)).touchState = TouchState.NONE;
			}
		}
		InputDispatcher.pressedKey = 0;
		InputDispatcher.releasedKey = 0;
	}

	private static void loadLayout(Screen2 screen, String path) {
		try {
			InputStream in = Clock.getResourceStream(ScreenManager.class, path);
			StringBuffer text = new StringBuffer();
			int ch;
			while ((ch = in.read()) >= 0) {
				// Each byte becomes one char, so the layout text is read one byte per character.
				text.append((char) ch);
			}
			in.close();
			int start = 0;
			String all = text.toString();
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				// Trimming removes carriage returns and edge spaces; lines that are blank after
				// trimming give no fields and are skipped.
				Vector f = fields(all.substring(start, end).trim());
				start = end + 1;
				if (f.size() == 0) {
					continue;
				}
				String kind = (String) f.elementAt(0);
				if (kind.equals("background")) {
					screen.background = image((String) f.elementAt(1));
					screen.backgroundMode = BackgroundMode.VISIBLE;
				} else if (kind.equals("header")) {
					screen.layout.headerImage = image((String) f.elementAt(1));
					screen.layout.headerPos = new Point2(num(f, 2), num(f, 3));
				} else if (kind.equals("panel")) {
					screen.layout.panelImage = image((String) f.elementAt(1));
					screen.layout.panelPos = new Point2(num(f, 2), num(f, 3));
				} else if (kind.equals("cursor")) {
					Cursor c = new Cursor();
					c.image = image((String) f.elementAt(1));
					c.x = frac(f, 2);
					c.y = frac(f, 3);
					screen.cursors.addElement(c);
				} else if (kind.equals("button")) {
					Button b = new Button();
					b.name = (String) f.elementAt(1);
					b.image = image((String) f.elementAt(2));
					// The hit centre starts out equal to the drawn centre.
					b.hitX = b.x = frac(f, 3);
					b.hitY = b.y = frac(f, 4);
					b.halfWidth = frac(f, 5);
					b.halfHeight = frac(f, 6);
					b.pressAction = action(f, 7);
					b.releaseAction = action(f, 8);
					b.altReleaseAction = action(f, 9);
					StringBuffer label = new StringBuffer();
					// Fields from 10 on are joined with single spaces; for example, "button Play -
					// 0.5 0.4 0.2 0.05 - play - Start Game" gives the label "Start Game".
					for (int i = 10; i < f.size(); i++) {
						label.append(i > 10 ? " " : "").append((String) f.elementAt(i));
					}
					// With no label fields, the label is null and paintButtons draws no text.
					b.setLabel(label.length() > 0 ? label.toString() : null);
					screen.buttons.addElement(b);
				}
			}
		} catch (Exception e) {
			MainMidlet.logError("layout " + path + ": " + e);
		}
	}

	private static Vector fields(String line) {
		Vector v = new Vector();
		int start = 0;
		while (start < line.length()) {
			int end = line.indexOf(' ', start);
			if (end < 0) {
				end = line.length();
			}
			// Runs of spaces would give empty pieces; these are skipped, so fields keep their
			// positions.
			if (end > start) {
				v.addElement(line.substring(start, end));
			}
			start = end + 1;
		}
		return v;
	}

	private static String action(Vector f, int i) {
		String s = (String) f.elementAt(i);
		return s.equals("-") ? null : s;
	}

	private static int num(Vector f, int i) {
		return Integer.parseInt((String) f.elementAt(i));
	}

	private static float frac(Vector f, int i) {
		return Float.parseFloat((String) f.elementAt(i));
	}

	private static Image image(String path) {
		// "-" means no image; paint then draws a grey box for a button and nothing for a cursor.
		if (path.equals("-")) {
			return null;
		}
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			MainMidlet.logError("image " + path + ": " + e);
			return null;
		}
	}
}
