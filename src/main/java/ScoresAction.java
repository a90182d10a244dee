/*
 * Appends one result per finished level to the "scores" record store as three big-endian ints:
 * level, mode and seconds. On show it reads every record back and keeps those that match the
 * GameConfig filters as text lines. paint draws those lines centred over the inherited screen, and
 * any button returns to the title.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The results of the levels played, kept in the record store "scores" (level, mode, seconds a
 * record) and listed filtered by GameConfig.scoreLevel and scoreMode (-1 = all), with Back.
 */
public final class ScoresAction extends Screen2 {
	private static final String STORE = "scores";
	private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Vector lines = new Vector();

	/**
	 * Each call adds a new 12-byte record, so repeated plays of one level are all kept.
	 */
	public static void record(int level, int mode, int seconds) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(level);
			out.writeInt(mode);
			out.writeInt(seconds);
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			rs.closeRecordStore();
		} catch (Exception e) {
			MainMidlet.logError("ScoresAction.record: " + e);
		}
	}

	public final void show() {
		// Cleared first so that showing the screen again does not repeat the old lines.
		lines.removeAllElements();
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// Ids are visited from 1 up to one below the next id the store will give, so lines
			// appear in the order the results were recorded.
			for (int id = 1; id < rs.getNextRecordID(); id++) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				int level = in.readInt();
				int mode = in.readInt();
				int seconds = in.readInt();
				// -1 in a filter accepts any value; for example, scoreLevel 2 with scoreMode -1
				// lists every mode of level 2.
				if ((GameConfig.scoreLevel == -1 || GameConfig.scoreLevel == level)
						&& (GameConfig.scoreMode == -1 || GameConfig.scoreMode == mode)) {
					lines.addElement("Level " + level + "  mode " + mode + "  " + seconds + " s");
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			MainMidlet.logError("ScoresAction.show: " + e);
		}
	}

	public final void paint(Graphics g, float dt) {
		super.paint(g, dt);
		g.setFont(FONT);
		g.setColor(255, 200, 36);
		for (int i = 0; i < lines.size(); i++) {
			// Rows start at y 40 and step by the font height plus one pixel; with a 13-pixel font
			// they sit at 40, 54 and 68.
			g.drawString((String) lines.elementAt(i), 120, 40 + i * (FONT.getHeight() + 1),
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	public final void onButtonRelease(Button button, Point2 point) {
		screens.open(Text.TITLE).show();
	}
}
