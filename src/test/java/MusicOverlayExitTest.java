import static org.junit.Assert.*;

import org.junit.Test;

public class MusicOverlayExitTest {
	@Test
	public void descriptorTurnsOverlaysOnTitleTrackStartsAndForwardEndsTheMidlet() {
		assertNull(DebugInfo.stateLog);
		Emulator.title("target/test-classes/debug.jad", "memory");
		assertTrue(GameConfig.showDebug && GameConfig.showHeap);
		assertTrue(MainMidlet.showFps && MainMidlet.showCornerLabel);
		Emulator.waitFor("title track", 3000, () -> DebugInfo.stateLog != null && GameConfig.music.getCurrentTrack() == 0);
		assertTrue("fps counted", GameThread.frameDelta > 0);

		Emulator.select("Exit");
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		assertTrue(GameThread.exitRequested);
		Emulator.waitFor("MIDlet destroyed", 5000, () -> (Boolean) Emulator.get(MainMidlet.instance, "destroyed"));
	}
}
