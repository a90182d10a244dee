/*
 * Checks that the sound setting and the level save survive a restart of the MIDlet. start clears
 * target/restart-home and runs main in a child JVM whose user.home points there, so its file
 * record store is written in that directory. Only when the child exits with 0 does this JVM start
 * the MIDlet with the same home and store, and the tests read what the first run left.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the game once in another JVM with a file record store, then starts it again here. */
public class RestartTest {
	private static LevelScreen game;

	/** The first run: sound off in Options, then Play until the level is saved. */
	public static void main(String[] args) {
		Emulator.title("game.jad", "file");
		Emulator.select("Options");
		Emulator.key(Emulator.FIRE);
		// The second FIRE toggles the Sound button, which Options focuses first.
		Emulator.key(Emulator.FIRE);
		Emulator.toTitle();
		Emulator.select("Play");
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor("save", 10000, SaveManager::exists);
		// The exit code tells the parent whether sound really turned off: 0 only when
		// DebugInfo.enabled is false.
		System.exit(DebugInfo.enabled ? 1 : 0);
	}

	@BeforeClass
	public static void start() throws Exception {
		File home = new File("target/restart-home").getAbsoluteFile();
		if (home.exists()) {
			// Reverse path order deletes files before the directories holding them.
			Files.walk(home.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
					.forEach(File::delete);
		}
		// Joins the build directories and the entries listed in target/classpath.txt with ':'.
		String cp = "target/test-classes:target/classes:" + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
		Process first = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", cp,
				"RestartTest").inheritIO().start();
		assertEquals("first run", 0, first.waitFor());
		// Pointing user.home at the same directory makes this JVM's file record store read the
		// first run's records.
		System.setProperty("user.home", home.toString());
		game = Emulator.title("game.jad", "file");
	}

	@Test
	public void soundSettingIsReadBackAtTheNextStart() {
		assertFalse(DebugInfo.enabled);
		// Leaves the level first if it is running, since the test order is not fixed.
		if (game.level.running) {
			Emulator.key(Emulator.SOFT_RIGHT);
		}
		Emulator.toTitle();
		Emulator.select("Options");
		Emulator.key(Emulator.FIRE);
		assertEquals("Sound: Off", Emulator.button("Sound").label);
	}

	@Test
	public void playContinuesTheSavedLevel() {
		// startNewGame is false because a save existed, so Play continues level 1 and shows no
		// level-start text.
		assertFalse("a save was found at start", MainMidlet.instance.game.startNewGame);
		Emulator.toTitle();
		Emulator.select("Play");
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor("level", 10000, () -> game.level.running && GameCanvasBase.loadingFrames == 0);
		assertTrue(game.level.continueSaved);
		assertEquals(1, game.level.levelId);
		assertNull("no start text for a saved level", Emulator.get(game.hud, "text"));
	}
}
