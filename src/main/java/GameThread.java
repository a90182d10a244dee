/*
 * Runs the game. The constructor copies settings from application properties into GameConfig and
 * MainMidlet, sets up music and a splash sequence, and starts a thread running the frame loop.
 * Each frame measures the time since the previous one, drains input, draws the splash or the level
 * screen, advances the loading countdown and paints the overlay. It then acts on the last splash
 * state: building the level screen, updating it, or driving the music. pause and resume, triggered
 * by hide and show, stop the level and music and queue the interrupted track.
 */
import javax.microedition.lcdui.Graphics;

public final class GameThread extends GameCanvasBase implements Runnable {
	/**
	 * Sum of frame deltas, passed to InputDispatcher.dispatch as the input time; paused time never
	 * enters it.
	 */
	private long totalTime = 0;
	/**
	 * Milliseconds between the start times of consecutive frames, also read by paintOverlay for
	 * the FPS figure.
	 */
	public static long frameDelta = 0;
	private long frameCount = 0;
	private long currentTime = 0;
	private long lastTime = -1;
	private long frameTime;

	private Thread gameThread = null;
	private Graphics screenGraphics = null;

	private Screen currentScreen = null;
	private SplashScreen splashScreen = null;
	private LevelScreen gameScreen = null;

	MainMidlet gameMidlet = null;

	public static boolean exitRequested = false;

	private Point2 pointerPosition = null;

	private boolean paused = false;
	public static boolean running = true;
	public static int pauseCountdown = 0;

	boolean startNewGame = true;

	protected GameThread(boolean fullScreen, boolean trialMode,
			MainMidlet midlet) {
		gameMidlet = midlet;

		pointerPosition = new Point2(0, 0);

		// A positive cleanup threshold is kept as is, and zero or negative becomes -1, which the
		// loop treats as off; non-numeric text makes parseLong throw out of the constructor.
		final String cleanup = gameMidlet.getAppProperty("MW-Cleanup-Threshold");
		if (cleanup != null) {
			GameConfig.cleanupThreshold = Long.parseLong(cleanup);
			if (GameConfig.cleanupThreshold <= 0) {
				GameConfig.cleanupThreshold = -1;
			}
		}

		GameConfig.setVersion(gameMidlet.getAppProperty("MIDlet-Version"));
		GameConfig.setName(gameMidlet.getAppProperty("MIDlet-Name"));

		// A help text width is applied only if positive; otherwise the existing GameConfig value
		// stays.
		final String helpText = gameMidlet.getAppProperty("MW-Help-Text-Width");
		if (null != helpText) {
			final int helpTextWidth = Integer.parseInt(helpText);
			if (helpTextWidth > 0) {
				GameConfig.helpTextWidth = helpTextWidth;
			}
		}

		// A value of "on" turns FPS display, corner label and cheat mode on together; any other
		// value turns all three off, and an absent property leaves them unchanged.
		String value = gameMidlet.getAppProperty("MW-Cheat");
		if (value != null) {
			MainMidlet.showFps = (0 == value.compareTo("on"));
			MainMidlet.showCornerLabel = (0 == value.compareTo("on"));
			GameConfig.cheatMode = (0 == value.compareTo("on"));
		}

		value = gameMidlet.getAppProperty("MW-Show-Heap");
		if (null != value) {
			GameConfig.showHeap = (0 == value.compareTo("true"));
		}

		value = gameMidlet.getAppProperty("MW-Show-Debug");
		if (null != value) {
			GameConfig.showDebug = (0 == value.compareTo("true"));
		}

		GameConfig.music = new DebugInfo();
		GameConfig.music.loadTracksFrom(0, 4);

		setFullScreenMode(true);

		splashScreen = new SplashScreen();
		splashScreen.addSplash("/hom_splash.png", 3, 0x000000);
		splashScreen.addSplash("/FieldrunnersSplash.png", 3, 0x000000);
		splashScreen.addSplash("/SplashMW.png", 3, -1);
		splashScreen.addSplash("/SplashMW.png", 0, -1);

		currentScreen = splashScreen;

		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * The current track is remembered only when none is already queued, so a second pause keeps
	 * the first one. String 18 is shown in the level message and marked for relayout before the
	 * level is paused and stopped.
	 */
	public final void pause() {
		pauseCountdown = 5;
		paused = true;
		if (GameConfig.music != null) {
			if (GameConfig.music.queuedTrack == -1) {
				GameConfig.music.queuedTrack = GameConfig.music.getCurrentTrack();
			}
			GameConfig.music.stopMusic();
		}
		if (gameScreen != null && gameScreen.level != null) {
			if (gameScreen.level.message != null) {
				gameScreen.level.message.setText(
						MainMidlet.strings[18], 0.0f, true);
				gameScreen.level.message.layout.dirty = true;
			}
			gameScreen.level.pause();
			gameScreen.level.stop();
		}
	}

	/**
	 * The queued track starts 5 frames after resuming, counted down in run.
	 */
	public final void resume() {
		// Only a paused game resumes, and music restarts only if pause queued a track.
		if (paused) {
			paused = false;
			if (GameConfig.music != null) {
				if (GameConfig.music.queuedTrack >= 0) {
					GameConfig.music.startPending = true;
					GameConfig.music.startDelayFrames = 5;
				}
			}
		}
	}

	protected final void hideNotify() {
		pause();
	}

	protected final void showNotify() {
		resume();
	}

	/**
	 * Key presses arrive here too, at -1, -1. The position is recorded, pending input is
	 * dispatched with the game time, and the event is forwarded to the current screen, which is
	 * null if the splash ends before a level screen exists.
	 */
	protected final void onPointerPressed(int x, int y) {
		pointerPosition.x = x;
		pointerPosition.y = y;
		InputDispatcher.dispatch(totalTime);
		if (currentScreen != null) {
			currentScreen.onPointerPressed(x, y);
		}
	}

	protected final void onPointerDragged(int x, int y) {
		pointerPosition.x = x;
		pointerPosition.y = y;
		if (currentScreen != null) {
			currentScreen.onPointerDragged(x, y);
		}
	}

	protected final void onPointerReleased(int x, int y) {
		pointerPosition.x = x;
		pointerPosition.y = y;
		InputDispatcher.dispatch(totalTime);
		if (currentScreen != null) {
			currentScreen.onPointerReleased(x, y);
		}
	}

	/**
	 * Sleeps for the given milliseconds, ignoring interruption.
	 */
	public static final void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		};
	}

	/**
	 * Last value returned by the splash screen's drawFrame. It keeps that value after the splash
	 * is dropped and picks each frame's post-paint action.
	 */
	private static int splashState = 0;

	public final void run() {
		long frameStartTime;

		try {

			lastTime = Clock.currentTimeMillis();
			while (running && !exitRequested) {

				// lastTime follows the clock while paused, so the first frame after resuming has a
				// delta that leaves the pause out.
				if (paused) {
					lastTime = Clock.currentTimeMillis();
					sleep(100);
					continue;
				}

				frameStartTime = Clock.currentTimeMillis();
				currentTime = Clock.currentTimeMillis();

				if (lastTime != -1) {
					frameDelta = currentTime - lastTime;

					totalTime += frameDelta;
					frameCount++;
				}

				// On the first frame only, the graphics is fetched and the screen cleared to
				// black.
				if (screenGraphics == null) {
					screenGraphics = getGraphics();
					screenGraphics.setColor(0, 0, 0);
					screenGraphics.fillRect(0, 0, getWidth(), getHeight());
				}
				Graphics g = screenGraphics;

				processEvents();

				// The frame that finds the splash done draws nothing and switches the current
				// screen to the level screen.
				if (splashScreen != null) {
					if (!splashScreen.isDone()) {
						splashState = splashScreen.drawFrame(g, frameDelta);

					} else {
						splashScreen = null;
						System.gc();
						currentScreen = gameScreen;
					}
				} else if (gameScreen != null) {
					gameScreen.render(g, frameDelta);
				}

				// The countdown advances only once a level screen exists. On the frame it reaches
				// zero, settings are flushed, the level start text is shown unless skipIntro was
				// set (it is then cleared), and the slot is saved.
				if (loadingFrames > 0 && gameScreen != null) {
					if (--loadingFrames == 0) {
						MainMidlet.flushSettings();
						if( LevelScreen.skipIntro ) {
							LevelScreen.skipIntro = false;
						} else {
							gameScreen.hud.showText( Text.LEVEL_START );
							gameScreen.hud.setMode( Text.MODE_DEFAULT );
						}
						SaveManager.save(MainMidlet.saveSlot);
					}
				}
				paintOverlay();

				// State 1 loads the saved slot if one exists and builds a level screen; states 2
				// and 3 update it. Any other state drives the music: startDelayFrames counts 5, 4,
				// 3, 2, 1 to zero, so the queued track starts on the fifth frame after resuming.
				if (splashState == 1) {
					if (SaveManager.exists()) {
						MainMidlet.saveSlot = SaveManager.load();
						startNewGame = false;
					}

					MainMidlet.flushSettings();
					gameScreen = new LevelScreen(this);
				} else if(splashState > 1 && splashState < 4) {
					gameScreen.update();
				} else if (GameConfig.music != null) {
					if(GameConfig.music.startPending) {
						if(--GameConfig.music.startDelayFrames <= 0) {
							GameConfig.music.startPending = false;
							GameConfig.music.requestTrack(GameConfig.music.queuedTrack);
							GameConfig.music.queuedTrack = -1;
						}
					}
					GameConfig.music.updateMusic();
				}

				// With 20 ms of work, the loop waits 47 ms on this object; a frame of 67 ms or
				// more only yields.
				frameTime = Clock.currentTimeMillis() - frameStartTime;

				// keep a frame at about 67 ms
				if (frameTime < 67) {
					synchronized (this) {
						try {
							wait(67L - frameTime);
						} catch (Exception e) {
						}
					}
				} else {
					try {
						Thread.yield();
					} catch (Exception e) {
					};
				}

				// The threshold is compared with the current Clock time, so once the clock passes
				// it, garbage is collected every frame.
				if (GameConfig.cleanupThreshold > 0) {
					long time = Clock.currentTimeMillis();
					if (time > GameConfig.cleanupThreshold) {
						System.gc();
					}
				}
				// Set at the end, so the next delta spans this whole frame including its wait.
				lastTime = currentTime;
			}

			// Music is stopped on leaving the loop. The platform URL is opened only on an exit
			// request, with failures ignored, and destroyApp runs either way.
			if (GameConfig.music != null) {
				GameConfig.music.stopMusic();
			}

			if (exitRequested) {
				if (MainMidlet.platformUrl != null) {
					try {
						MainMidlet.instance.platformRequest(MainMidlet.platformUrl);
					} catch (Exception e) {
					}
				}
				gameThread = null;
			}

			gameMidlet.destroyApp(true);
		} catch (Throwable t) {
			// A throwable from the loop or the shutdown steps is printed, and run returns without
			// reaching destroyApp.
			System.out.println("run: " + t.toString());
			t.printStackTrace();
		}
	}
}
