import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level being played. Its data file /Levels/levelN.txt holds "key=value" lines: name, mode,
 * track (the music track), anim (the .asc file in /Levels/), sequence (the animation shown) and
 * part (the entry whose offset places the animation).
 */
public final class Level {
	private final LevelScreen screen;
	public int levelId = 1;
	public int mode = 0;
	/** Continue the saved level instead of starting it new. */
	public boolean continueSaved = false;
	public String name = "";
	public int track = 1;
	public LevelMessage message = new LevelMessage();
	public boolean running = false;
	public boolean paused = false;

	private String animFile = null;
	private String sequence = null;
	private String part = null;
	private AnimationLoader animations = null;
	private int animationId = -1;
	private long startTime = 0;
	private long playedMillis = 0;
	private final Point offset = new Point(0, 0);

	Level(LevelScreen screen) {
		this.screen = screen;
	}

	public final void load(int id, Loader loader) {
		levelId = id;
		String path = "/Levels/level" + id + ".txt";
		try {
			InputStream in = Clock.getResourceStream(Level.class, path);
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = in.read();
				if (ch == '\n' || ch < 0) {
					set(line.toString().trim());
					line.setLength(0);
				} else {
					line.append((char) ch);
				}
			} while (ch >= 0);
			in.close();
		} catch (Exception e) {
			MainMidlet.logError("level " + path + ": " + e);
		}
	}

	private void set(String line) {
		int eq = line.indexOf('=');
		if (eq <= 0) {
			return;
		}
		String key = line.substring(0, eq);
		String value = line.substring(eq + 1);
		if (key.equals("name")) {
			name = value;
		} else if (key.equals("mode")) {
			mode = Integer.parseInt(value);
		} else if (key.equals("track")) {
			track = Integer.parseInt(value);
		} else if (key.equals("anim")) {
			animFile = value;
		} else if (key.equals("sequence")) {
			sequence = value;
		} else if (key.equals("part")) {
			part = value;
		}
	}

	/** Loads the level's animations. */
	public final void prepare() {
		animations = new AnimationLoader(animFile, "/Levels/");
		animationId = Resources.load(sequence);
	}

	public final void loadNew() {
		playedMillis = 0;
	}

	public final void loadSaved() {
		playedMillis = 0;
		LevelScreen.skipIntro = true;
	}

	/** Starts the clock; called when loading is finished. */
	final void start() {
		paused = false;
		message.setText(null, 0.0f, false);
		startTime = Clock.currentTimeMillis();
		running = true;
	}

	public final void pause() {
		paused = true;
	}

	/** Stops the clock, keeping the time played so far. */
	public final void stop() {
		if (startTime > 0) {
			playedMillis += Clock.currentTimeMillis() - startTime;
			startTime = 0;
		}
	}

	/** Goes on after a pause: the message is dismissed and the clock runs again. */
	final void resume() {
		paused = false;
		message.setText(null, 0.0f, false);
		startTime = Clock.currentTimeMillis();
	}

	private long played() {
		return playedMillis + (startTime > 0 ? Clock.currentTimeMillis() - startTime : 0);
	}

	public final int seconds() {
		return (int) (played() / 1000);
	}

	final void update() {
		if (!paused && message.expired()) {
			message.setText(null, 0.0f, false);
		}
	}

	final void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x496045);
		g.fillRect(0, 0, 240, 320);
		Animation animation = animations != null ? animations.getAnimation(animationId) : null;
		if (animation != null && animation.frames.size() > 0) {
			int frame = (int) (played() * animation.speed) % animation.frames.size();
			animations.computeOffset(part, animationId, frame, offset);
			AnimationLoader.drawFrame(g, (ImageBundle) animation.frames.elementAt(frame),
					120 + offset.x, 160 + offset.y, 0);
		}
		message.paint(g);
	}
}
