/*
 * Runs stubs/SubscriptionServer.java as a child process and starts mrcMIDlet against it from
 * stubs/subscription.jad. The server answers every request with "X", so the test checks the posted
 * form, waits for SubscriptionCanvas to reach state 3, checks the game never starts, and ends the
 * MIDlet with '#'.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class SubscriptionTest {
	private static int state() throws Exception {
		java.lang.reflect.Field field = SubscriptionCanvas.class.getDeclaredField("state");
		field.setAccessible(true);
		// state is static, so getInt reads it with a null target.
		return field.getInt(null);
	}

	@Test
	public void standInRefusesAndPoundEndsTheMidlet() throws Exception {
		Process stub = new ProcessBuilder("java", "stubs/SubscriptionServer.java").redirectErrorStream(true).start();
		try {
			BufferedReader log = new BufferedReader(new InputStreamReader(stub.getInputStream()));
			// Reading the "listening" line first makes sure the server is up before the MIDlet
			// posts.
			assertTrue(log.readLine().contains("listening"));
			Emulator.start("stubs/subscription.jad", "memory");
			String post = log.readLine();
			assertEquals("POST /subscribe p=1001 c=7 source=jad uuid=demodev42 msisdn=15550100 subid=dev42", post);
			Emulator.waitFor("invalid subscription", 10000, () -> {
				try {
					return state() == 3;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			assertNull("the game is not started", MainMidlet.instance);
			SubscriptionCanvas canvas = (SubscriptionCanvas) Display.getDisplay(mrcMIDlet.instance).getCurrent();
			canvas.keyPressed('#');
			Emulator.waitFor("MIDlet destroyed", 5000,
					() -> org.microemu.MIDletBridge.getCurrentMIDlet() != mrcMIDlet.instance);
		} finally {
			// Destroying the server in finally frees its port even when an assertion fails.
			stub.destroy();
		}
	}
}
