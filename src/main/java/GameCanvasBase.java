/*
 * Wraps GameCanvas for a fixed 240x320 full-screen display. The system's key and pointer callbacks
 * map their input and push it into a shared static ring buffer. processEvents drains that buffer
 * on the calling thread, feeding InputDispatcher and the overridable onPointer hooks. paintOverlay
 * draws either a centred loading message or optional FPS, heap and debug lines over the frame,
 * then flushes the off-screen buffer, so it belongs at the end of a frame's drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This is an abstraction layer over GameCanvas API.
 */
public class GameCanvasBase extends GameCanvas {

	/**
	 * Fetched once from GameCanvas and returned by getGraphics, so every caller draws into the
	 * same off-screen buffer that flushGraphics shows.
	 */
	private Graphics graphics;

	protected GameCanvasBase() {
		// Passing false keeps key events delivered to keyPressed and keyReleased, which feed the
		// event queue.
		super(false);
		setFullScreenMode(true);

		graphics = super.getGraphics();

		// All 50 entries of three ints are allocated up front, so the callbacks only overwrite
		// slots and never allocate.
		eventQueue = new int[50][];
		for (int i = 0; i < eventQueue.length; ++i) {
			eventQueue[i] = new int[3];
		}
	}

	public Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Non-zero while a level is loading; paintOverlay then shows only the loading message, and the
	 * game loop counts it down once per frame.
	 */
	public static int loadingFrames = 0;

	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	static String debugLabel = null;

	public final void paintOverlay() {
		final Graphics g = graphics;
		// While loading, the whole screen is blacked out and string 95 is drawn in yellow around
		// the centre; nothing is drawn if the strings are not loaded yet.
		if (loadingFrames > 0) {
			g.setClip(0, 0, 240, 320);
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xffff00);
			final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(font);
			if (MainMidlet.strings != null &&
					MainMidlet.strings[95] != null) {
				// A message 240 px or wider is split at the first space at or after its middle: a
				// 30-character message splits at the first space from index 15. The first part,
				// space included, goes one font height above the centre and the rest one height
				// below; with no such space it is drawn whole.
				if (font.stringWidth(MainMidlet.strings[95]) >= 240) {
					final int index = MainMidlet.strings[95].indexOf(' ',
							MainMidlet.strings[95].length() >> 1);
					if (index >= 0) {
						g.drawSubstring(MainMidlet.strings[95], 0, index + 1,
								240 >> 1, (320 >> 1) - font.getHeight(), Graphics.HCENTER | Graphics.TOP);
						g.drawSubstring(MainMidlet.strings[95],
								index + 1,
								MainMidlet.strings[95].length() - index - 1,
								240 >> 1, (320 >> 1) + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
					} else {
						g.drawString(MainMidlet.strings[95],
								240 >> 1, 320 >> 1, Graphics.HCENTER | Graphics.TOP);
					}
				} else {
					g.drawString(MainMidlet.strings[95], 240 >> 1,
							320 >> 1, Graphics.HCENTER | Graphics.TOP);

				}
			}
		} else {

			// frameDelta is in milliseconds, so 10000 / delta is frames per second times ten: a 67
			// ms frame gives 149, shown as "14:9". Garbage is collected first so the free-memory
			// figure reflects live data.
			if (MainMidlet.showFps && GameThread.frameDelta > 0) {
				final int fps = (int) (10000L / GameThread.frameDelta);
				g.setFont(smallFont);
				System.gc();
				final String fpsStr =
						"" + fps/10 + ":" + fps%10 + " " + Runtime.getRuntime().freeMemory() +
						" " + (debugLabel != null ? debugLabel : "-");
				final int fpsWidth = smallFont.stringWidth(fpsStr);
				// The text is centred horizontally on the bottom row, over a black box padded 5 px
				// on each side.
				final int fpsX = (240 - fpsWidth) >> 1;
				g.setColor(0x000000);
				g.fillRect(fpsX - 5, 320 - smallFont.getHeight(),
						fpsWidth + 10, smallFont.getHeight());
				g.setColor(0xFFFFFF);
				g.drawString(fpsStr, fpsX, 320 - smallFont.getHeight() + 1,
						Graphics.LEFT | Graphics.TOP);
			}
			// Draws the debug lines starting one font height below the top: the state log, then
			// the last two events with the current track, then a status line.
			if( GameConfig.showDebug && GameConfig.music != null) {

				g.setFont(smallFont);
				String firstLine = DebugInfo.stateLog != null ? DebugInfo.stateLog : "null";
				if(smallFont.stringWidth(firstLine) > 240) {
					// first line is wider than the screen, discard it
					DebugInfo.stateLog = "";
				}
				String secondLine = DebugInfo.lastEvent + " " + DebugInfo.previousEvent + " " + GameConfig.music.currentTrack;
				g.setClip(0, 0, 240, 320);
				g.setColor(0x000000);
				// background behind the first two lines
				g.fillRect(  0, g.getFont().getHeight(), Math.max(g.getFont().stringWidth(firstLine), g.getFont().stringWidth(secondLine)) + 10, g.getFont().getHeight() * 2);
				g.setColor(0xFFFFFF);
				g.drawString(firstLine, 1, g.getFont().getHeight(), 0);
				g.drawString(secondLine, 1, g.getFont().getHeight() * 2, 0);

				String thirdLine = "" + false + " " + false + " " + DebugInfo.deviceAvailable;

				// The milliseconds elapsed since each timestamp are appended, tagged 1 and 2, only
				// while that timestamp is positive.
				if(DebugInfo.retryTime > 0) {
					thirdLine = thirdLine + " " + 1 + ": " + (Clock.currentTimeMillis() - DebugInfo.retryTime);
				}
				if(GameConfig.music.pendingStartTime > 0) {
					thirdLine = thirdLine + " " + 2 + ": " + (Clock.currentTimeMillis() - GameConfig.music.pendingStartTime);
				}

				if(thirdLine.length() > 0) {

					g.setColor(0x000000);
					g.fillRect(  0, g.getFont().getHeight() * 3, g.getFont().stringWidth(thirdLine) + 10, 1 * g.getFont().getHeight());
					g.setColor(0xFFFFFF);
					g.drawString(thirdLine, 1, g.getFont().getHeight() * 3, 0);
				}
			}
		}
		// Pushes everything drawn into the off-screen buffer this frame, overlay included, to the
		// display.
		super.flushGraphics();
	}

	/**
	 * Reads entries from tail to head. Key entries carry the mapped key bit, in slot 1 when
	 * pressed and slot 2 when released. They also call the pointer hooks with -1, -1, so a key
	 * press reaches the same press and release handling as a touch at no real position.
	 */
	protected final void processEvents() {
		while (!(queueHead == queueTail)) {
			int type = eventQueue[queueTail][0];

			switch (type) {
			case EVT_KEY_PRESSED:
				InputDispatcher.pressKey(eventQueue[queueTail][1]);
				onPointerPressed(-1, -1);
				break;
			case EVT_KEY_RELEASED:
				InputDispatcher.releaseKey(eventQueue[queueTail][2]);
				onPointerReleased(-1, -1);
				break;
			case EVT_POINTER_PRESSED:
				onPointerPressed(eventQueue[queueTail][1], eventQueue[queueTail][2]);
				break;
			case EVT_POINTER_RELEASED:
				onPointerReleased(eventQueue[queueTail][1], eventQueue[queueTail][2]);
				break;
			case EVT_POINTER_DRAGGED:
				onPointerDragged(eventQueue[queueTail][1], eventQueue[queueTail][2]);
				break;
			}
			// The tail advances and wraps at 50; only this method writes queueTail.
			++queueTail;
			if (queueTail >= eventQueue.length) {
				queueTail = 0;
			}
		}
	}

	// Maps a device key code to a key bit, or -1 if it is ignored
	private int mapKeyCode(int keyCode) {
		// Locked input and key code -10 both yield -1, which makes the key callbacks drop the
		// event.
		if (inputLocked) {
			return -1;
		}

		if (keyCode == -10)
		{
			return -1;
		}

		// '0' to '9', then '*' and '#', map to the bits 1 to 2048 in that order, so '#' is 2^11.
		// Codes -6, -7 and -8 get fixed bits. Any other code goes through getGameAction, so
		// directions and fire map to 65536 through 1048576 and everything else to -1.
		switch (keyCode) {
		case '0':
			return 1;
		case '1':
			return 2;
		case '2':
			return 4;
		case '3':
			return 8;
		case '4':
			return 16;
		case '5':
			return 32;
		case '6':
			return 64;
		case '7':
			return 128;
		case '8':
			return 256;
		case '9':
			return 512;
		case '*':
			return 1024;
		case '#':
			return 2048;
		case -6:
			return 2097152;
		case -7:
			return 4194304;
		case -8:
			return 32768;
		default: {
			final int gameAction = getGameAction(keyCode);
			switch (gameAction) {
			case Canvas.UP:
				return 65536;
			case Canvas.DOWN:
				return 131072;
			case Canvas.LEFT:
				return 262144;
			case Canvas.RIGHT:
				return 524288;
			case Canvas.FIRE:
				return 1048576;
			default:
				return -1;
			}
		}
		}
	}

	/**
	 * Event type tags, stored in slot 0 of a queue entry.
	 */
	private static final int EVT_KEY_PRESSED = 1;
	private static final int EVT_KEY_RELEASED = 2;
	private static final int EVT_POINTER_PRESSED = 3;
	private static final int EVT_POINTER_RELEASED = 4;
	private static final int EVT_POINTER_DRAGGED = 5;

	/**
	 * A ring written by the synchronized event callbacks and read by processEvents. Head meeting
	 * tail means empty, so while 49 events are unread a new one is dropped.
	 */
	private static int eventQueue[][]; // [type, x or pressed key, y or released key]
	/**
	 * Next slot to write; only the synchronized callbacks advance it.
	 */
	private static int queueHead = 0;
	/**
	 * Next slot to read; only processEvents advances it.
	 */
	private static int queueTail = 0;

	/**
	 * Drops the event if the key is ignored or the ring is full. Full means head is one slot
	 * behind tail modulo 50, for example head 49 and tail 0, since (49 + 1) % 50 == 0.
	 */
	protected synchronized void keyPressed(int keyCode) {
		final int key = mapKeyCode(keyCode);
		if (key < 0) {
			return;
		}
		if(eventQueue == null || (queueHead + 1) % eventQueue.length == queueTail) {
			return;
		}
		eventQueue[queueHead][0] = EVT_KEY_PRESSED;
		eventQueue[queueHead][1] = key;
		++queueHead;
		if (queueHead >= eventQueue.length) {
			queueHead = 0;
		}
	}

	/**
	 * Stores the released key bit in slot 2, where processEvents reads it for release events.
	 */
	protected synchronized void keyReleased(int keyCode) {
		final int key = mapKeyCode(keyCode);
		if (key < 0) {
			return;
		}
		if(eventQueue == null || (queueHead + 1) % eventQueue.length == queueTail) {
			return;
		}
		eventQueue[queueHead][0] = EVT_KEY_RELEASED;
		eventQueue[queueHead][2] = key;
		++queueHead;
		if (queueHead >= eventQueue.length) {
			queueHead = 0;
		}
	}

	/**
	 * Pointer callbacks skip mapKeyCode, so they test inputLocked themselves, then store the raw
	 * coordinates in slots 1 and 2.
	 */
	protected synchronized void pointerPressed(int x, int y) {
		if (inputLocked) {
			return;
		}
		if(eventQueue == null || (queueHead + 1) % eventQueue.length == queueTail) {
			return;
		}

		eventQueue[queueHead][0] = EVT_POINTER_PRESSED;
		eventQueue[queueHead][1] = x;
		eventQueue[queueHead][2] = y;

		++queueHead;
		if (queueHead >= eventQueue.length) {
			queueHead = 0;
		}
	}

	/**
	 * The hooks run from processEvents on the thread that calls it; by default they do nothing.
	 */
	protected void onPointerPressed(int x, int y) {
	}

	protected synchronized void pointerDragged(int x, int y) {
		if (inputLocked) {
			return;
		}
		if(eventQueue == null || (queueHead + 1) % eventQueue.length == queueTail) {
			return;
		}

		eventQueue[queueHead][0] = EVT_POINTER_DRAGGED;
		eventQueue[queueHead][1] = x;
		eventQueue[queueHead][2] = y;

		++queueHead;
		if (queueHead >= eventQueue.length) {
			queueHead = 0;
		}
	}

	protected void onPointerDragged(int x, int y) {
	}

	protected synchronized void pointerReleased(int x, int y) {
		if (inputLocked) {
			return;
		}
		if(eventQueue == null || (queueHead + 1) % eventQueue.length == queueTail) {
			return;
		}

		eventQueue[queueHead][0] = EVT_POINTER_RELEASED;
		eventQueue[queueHead][1] = x;
		eventQueue[queueHead][2] = y;

		++queueHead;
		if (queueHead >= eventQueue.length) {
			queueHead = 0;
		}
	}

	protected void onPointerReleased(int x, int y) {
	}

	/**
	 * While true, every callback drops new input; entries already queued are still processed.
	 */
	public static boolean inputLocked = false;
}
