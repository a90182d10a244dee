/*
 * Plays the first level through the emulator, sharing one started MIDlet and one LevelScreen
 * across the tests. play starts the level only when it is not already running, so the tests may
 * run in any order, and the soft-key test stops the level for whichever test follows. The other
 * tests build an AnimationLoader, ImageBundle or TextLabel directly and read their private state
 * through Emulator.get.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {
	private static LevelScreen game;

	@BeforeClass
	public static void start() {
		game = Emulator.title();
	}

	/** Title -> Play, then waits until the level runs and its loading frames are over. */
	private static void play() {
		// Only navigates when the level is stopped, then waits up to 10 s for the level to run
		// with loadingFrames back at 0.
		if (!game.level.running) {
			Emulator.toTitle();
			Emulator.select("Play");
			Emulator.key(Emulator.FIRE);
			assertTrue(Emulator.screen() instanceof PlayAction);
			Emulator.waitFor("level", 10000, () -> game.level.running && GameCanvasBase.loadingFrames == 0);
		}
	}

	@Test
	public void playLoadsTheLevelInTheBackgroundShowsTheStartTextAndSaves() {
		play();
		Loader loader = (Loader) Emulator.get(Emulator.screen(), "loader");
		assertEquals(MainMidlet.strings[Text.LOADING_TEXT], loader.progress.text);
		// Once loading ends, play input is no longer blocked, and the level has been saved so that
		// SaveManager.load returns 1.
		assertFalse("input unlocked", Clock.isPlayBlocked());
		assertEquals("Grasslands: the long road through the fields", game.level.name);
		AnimationLoader animations = (AnimationLoader) Emulator.get(game.level, "animations");
		assertTrue(animations.hasAnimation(Resources.load("walk")));
		TextLabel text = (TextLabel) Emulator.get(game.hud, "text");
		assertEquals(MainMidlet.strings[Text.LEVEL_START], text.text);
		assertTrue(SaveManager.exists());
		assertEquals(1, SaveManager.load());
	}

	@Test
	public void pauseShowsTheMessageStopsMusicAndResumeGoesOn() throws Exception {
		play();
		Emulator.waitFor("level track", 3000, () -> GameConfig.music.getCurrentTrack() == game.level.track);
		// Calls pauseApp and startApp as the MIDlet host would; pausing must stop the level clock
		// and queue the level's track, and resuming must clear the queue to -1 and replay that
		// track before FIRE dismisses the message.
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		assertTrue(game.level.paused);
		assertEquals(MainMidlet.strings[18], Emulator.get(game.level.message, "text"));
		assertEquals("track remembered", game.level.track, GameConfig.music.queuedTrack);
		int seconds = game.level.seconds();
		Emulator.pause(1500);
		assertEquals("the clock stops", seconds, game.level.seconds());

		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).startApp();
		Emulator.waitFor("music restarted", 3000,
				() -> GameConfig.music.queuedTrack == -1 && GameConfig.music.getCurrentTrack() == game.level.track);
		Emulator.key(Emulator.FIRE);
		assertFalse(game.level.paused);
		assertNull(Emulator.get(game.level.message, "text"));
	}

	@Test
	public void softKeyLeavesForTheTitleAndScoresListTheResult() {
		play();
		Emulator.key(Emulator.SOFT_RIGHT);
		assertFalse(game.level.running);
		assertTrue(Emulator.screen() instanceof TitleScreen);
		Emulator.select("Scores");
		Emulator.key(Emulator.FIRE);
		Vector lines = (Vector) Emulator.get(Emulator.screen(), "lines");
		// The newest score is the last line and begins with level 1 and mode 0.
		assertTrue(lines.elementAt(lines.size() - 1).toString().startsWith("Level 1  mode 0  "));
		// Setting scoreLevel to 2 and showing the screen again rebuilds lines with only level 2
		// scores, of which there are none; it is put back to -1 before leaving.
		GameConfig.scoreLevel = 2;
		Emulator.screen().show();
		assertEquals("filtered by level", 0, ((Vector) Emulator.get(Emulator.screen(), "lines")).size());
		GameConfig.scoreLevel = -1;
		Emulator.key(Emulator.FIRE);
		assertTrue(Emulator.screen() instanceof TitleScreen);
	}

	@Test
	public void animationLoaderRejectsAFileWithABadFirstLineAndGivesOffsets() {
		AnimationLoader good = new AnimationLoader("level1.asc", "/Levels/");
		int walk = Resources.load("walk");
		Point p = new Point(0, 0);
		// Offsets for flag at frames 1 and 2 are read from level1.asc, frame 2 giving x 10 as the
		// wrap assertion expects, while bad.asc, whose first line is rejected, reports no walk
		// animation.
		assertTrue(good.computeOffset("flag", walk, 1, p));
		assertEquals(12, p.x, 0);
		assertEquals(-22, p.y, 0);
		assertTrue("frames wrap", good.computeOffset("flag", walk, 2, p));
		assertEquals(10, p.x, 0);
		assertFalse(new AnimationLoader("bad.asc", "/Levels/").hasAnimation(walk));
	}

	private static ImageBundle bundle(byte[] png, int second) {
		// Lays out a bundle: the image length as two big-endian bytes, the image, then a second
		// length of 0 or 1 in the same two-byte form; a 1000-byte image gives 3 and 232, and
		// lengths above 65535 lose their high bits.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(png.length >> 8);
		out.write(png.length & 0xff);
		out.write(png, 0, png.length);
		out.write(0);
		out.write(second);
		// Hands the bytes on in chunks of at most 64, as a slow stream does.
		return new ImageBundle(new ByteArrayInputStream(out.toByteArray()) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 64));
			}
		});
	}

	@Test
	public void imageBundleSecondLengthZeroReusesTheTopAndOneMarksItMirrored() throws Exception {
		InputStream in = PlayTest.class.getResourceAsStream("/UserInterface/help_header.png");
		byte[] png = in.readAllBytes();
		// A second length of 0 makes bottomImage the very same object as topImage; 1 sets mirrored
		// and leaves bottomImage null.
		ImageBundle reuse = bundle(png, 0);
		assertNotNull(reuse.topImage);
		assertSame(reuse.topImage, reuse.bottomImage);
		assertFalse(reuse.mirrored);
		ImageBundle mirrored = bundle(png, 1);
		assertTrue(mirrored.mirrored);
		assertNull(mirrored.bottomImage);
	}

	@Test
	public void textLabelScrollsBetweenEightAndMaxWidthLessTextWidthLessEight() {
		TextLabel label = new TextLabel("A name far too wide for its box", game, 240, 24, Anchor.CENTER, 12);
		label.setMaxWidth(60, 1);
		int limit = (Integer) Emulator.get(label, "scrollLimit");
		// With a 60-pixel box the offset runs from 8 down to 60 minus the text width minus 8; a
		// 150-pixel text gives -98.
		assertEquals(60 - (Integer) Emulator.get(label, "textWidth") - 8, limit);
		javax.microedition.lcdui.Graphics g = Image.createImage(240, 320).getGraphics();
		int min = 8, max = Integer.MIN_VALUE;
		// Draws every 30 ms for up to 10 s, keeping the lowest offset and, once that lowest equals
		// the limit, the highest offset seen after it, so the loop ends only when the text has
		// scrolled to the limit and back to 8.
		for (long end = System.currentTimeMillis() + 10000; max < 8 && System.currentTimeMillis() < end;) {
			label.draw(g);
			int offset = (Integer) Emulator.get(label, "scrollOffset");
			min = Math.min(min, offset);
			max = min == limit ? Math.max(max, offset) : max;
			Emulator.pause(30);
		}
		assertEquals(limit, min);
		assertEquals("back to 8 after reaching the limit", 8, max);
		TextLabel shortText = new TextLabel("Short one", game, 240, 24, Anchor.CENTER, 12);
		shortText.setMaxWidth(10, 1);
		assertFalse((Boolean) Emulator.get(shortText, "scrolling"));
	}
}
