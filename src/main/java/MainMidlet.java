/*
 * Runs the MIDlet lifecycle: the first startApp reads the settings record, loads the string table
 * for the stored language and shows a new GameThread, and later startApp and pauseApp calls resume
 * or pause that game. Settings are two bytes in the "settings" record store, the sound flag then
 * the language. Static helpers load the string table, wrap text to a pixel width, and log or raise
 * errors.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's MIDlet: loads the settings and the string table, then runs GameThread.
 */
public class MainMidlet extends MIDlet {
	public static MainMidlet instance = null;
	/** The string table of languageIndex, indexed by string id. */
	public static String[] strings = null;
	public static int languageIndex = 0;
	public static int saveSlot = 0;
	public static String platformUrl = null;
	public static boolean showFps = false;
	public static boolean showCornerLabel = false;

	private static final String SETTINGS_STORE = "settings";

	GameThread game = null;
	private boolean destroyed = false;

	public void startApp() {
		// game is null only on the first start; later calls come back from a pause and resume the
		// game instead.
		if (game == null) {
			instance = this;
			loadSettings();
			strings = loadStrings(languageIndex);
			game = new GameThread(true, false, this);
			Display.getDisplay(this).setCurrent(game);
		} else {
			resumeResources();
		}
	}

	public void pauseApp() {
		releaseResources();
	}

	public void destroyApp(boolean unconditional) {
		// The flag makes a second destroy call do nothing, so notifyDestroyed runs once.
		if (destroyed) {
			return;
		}
		destroyed = true;
		GameThread.running = false;
		releaseResources();
		notifyDestroyed();
	}

	/** Stops the music and pauses the game. */
	public void releaseResources() {
		if (game != null) {
			game.pause();
		}
	}

	public void resumeResources() {
		if (game != null) {
			game.resume();
		}
	}

	/** Reads the settings that flushSettings wrote; sound is on when none are stored. */
	static void loadSettings() {
		// Sound stays on, and languageIndex keeps its current value, when no record exists or the
		// read fails before these lines.
		DebugInfo.enabled = true;
		try {
			RecordStore rs = RecordStore.openRecordStore(SETTINGS_STORE, true);
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				// Byte 0 is the sound flag, where any nonzero value means on; byte 1 is the
				// language index, in the order flushSettings writes them.
				DebugInfo.enabled = data[0] != 0;
				languageIndex = data[1];
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			logError("loadSettings: " + e);
		}
	}

	public static void flushSettings() {
		byte[] data = { (byte) (DebugInfo.enabled ? 1 : 0), (byte) languageIndex };
		try {
			RecordStore rs = RecordStore.openRecordStore(SETTINGS_STORE, true);
			// Record 1 is overwritten once it exists; the first flush adds it instead, and in an
			// empty new store addRecord gives it id 1.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			logError("flushSettings: " + e);
		}
	}

	/** Reads /strings_N.txt: lines of "index=text", UTF-8; "\n" in a text is a line break. */
	static String[] loadStrings(int language) {
		// Ids run from 0 to 99. An id outside that range throws, which ends the read but keeps the
		// entries parsed before it. Ids with no line stay null.
		String[] table = new String[100];
		try {
			InputStream in = Clock.getResourceStream(MainMidlet.class, "/strings_" + language + ".txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int ch;
			while ((ch = in.read()) >= 0) {
				out.write(ch);
			}
			in.close();
			// The file is gathered as bytes first so that multi-byte UTF-8 characters decode
			// whole.
			String all = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				String line = all.substring(start, end);
				int eq = line.indexOf('=');
				// Lines with no '=' or starting with '=' are skipped; text after the first '=' is
				// kept whole, so it may contain more '=' signs.
				if (eq > 0) {
					int index = Integer.parseInt(line.substring(0, eq).trim());
					table[index] = replace(line.substring(eq + 1), "\\n", "\n");
				}
				start = end + 1;
			}
		} catch (Exception e) {
			logError("loadStrings: " + e);
		}
		return table;
	}

	private static String replace(String text, String from, String to) {
		int i;
		// Each pass replaces the first match; the loop ends because the replacement passed here
		// never contains the searched text.
		while ((i = text.indexOf(from)) >= 0) {
			text = text.substring(0, i) + to + text.substring(i + from.length());
		}
		return text;
	}

	/** Breaks text at spaces and line breaks into lines no wider than width. */
	public static Vector wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		// start may equal the length so that the last word, after the final space or break, is
		// still handled; empty text gives an empty Vector.
		while (start <= text.length()) {
			int space = text.indexOf(' ', start);
			int br = text.indexOf('\n', start);
			int end = space < 0 ? text.length() : space;
			// A line break before the next space ends the word there and forces the line out right
			// after it.
			boolean breakAfter = br >= 0 && br < end;
			if (breakAfter) {
				end = br;
			}
			String word = text.substring(start, end);
			String candidate = line.length() == 0 ? word : line.toString() + " " + word;
			// A word moves to a new line only when the current line is not empty, so a single word
			// wider than width still gets a line of its own. For example, "one two\nthree" gives
			// "one two" (if it fits) and then "three".
			if (line.length() > 0 && font.stringWidth(candidate) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
				line.append(word);
			} else {
				line.setLength(0);
				line.append(candidate);
			}
			if (breakAfter) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		return lines;
	}

	public static void logError(String message) {
		System.out.println("Error: " + message);
	}

	public static void fail(String message) {
		logError(message);
		// Logs first, then throws an unchecked exception so the caller stops.
		throw new RuntimeException(message);
	}
}
