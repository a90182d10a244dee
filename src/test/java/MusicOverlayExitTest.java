/*
 * Starts the MIDlet from target/test-classes/debug.jad and checks that it turns on the debug,
 * heap, fps and corner-label flags and starts track 0 on the title. It then reports a lost audio
 * device to the music player and checks that a later track request builds a new player and closes
 * the old one. Finally it leaves through help's second button until the MIDlet is destroyed.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class MusicOverlayExitTest {
	@Test
	public void descriptorTurnsOverlaysOnTitleTrackStartsAndForwardEndsTheMidlet() {
		// Fails if anything in this JVM has already set stateLog.
		assertNull(DebugInfo.stateLog);
		Emulator.title("target/test-classes/debug.jad", "memory");
		assertTrue(GameConfig.showDebug && GameConfig.showHeap);
		assertTrue(MainMidlet.showFps && MainMidlet.showCornerLabel);
		Emulator.waitFor("title track", 3000, () -> DebugInfo.stateLog != null && GameConfig.music.getCurrentTrack() == 0);
		assertTrue("fps counted", GameThread.frameDelta > 0);

		DebugInfo music = GameConfig.music;
		Player lost = (Player) Emulator.get(music, "player");
		music.playerUpdate(lost, PlayerListener.DEVICE_UNAVAILABLE, null);
		// Waits past the retry window before asking for track 0 again; only then must a new player
		// replace the lost one.
		Emulator.pause(3100);
		music.requestTrack(0);
		Emulator.waitFor("a new player after the retry window", 3000, () -> Emulator.get(music, "player") != lost);
		assertEquals("the lost device's player is closed", Player.CLOSED, lost.getState());

		Emulator.select("Exit");
		Emulator.key(Emulator.FIRE);
		// On the help screen DOWN moves focus to Forward, and FIRE on it sets exitRequested.
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		assertTrue(GameThread.exitRequested);
		Emulator.waitFor("MIDlet destroyed", 5000, () -> (Boolean) Emulator.get(MainMidlet.instance, "destroyed"));
	}
}
