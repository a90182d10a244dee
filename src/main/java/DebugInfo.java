/*
 * Loads MIDI tracks from resources into byte arrays, plays one at a time through a single MMAPI
 * Player, and reacts to that player's device events. requestTrack and stopMusic only record or
 * clear a pending track; the actual start happens in playTrack, which only updateMusic calls, so a
 * request takes effect on the next update. The static fields deviceAvailable and retryTime gate
 * playback: device loss or an error blocks new starts for three seconds, and a returning device
 * schedules a delayed restart through pendingStartTime. stateLog gets one digit per player
 * transition.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/*
 * Background music: loads the MIDI tracks, plays them and keeps a short log of player events.
 */
public final class DebugInfo implements PlayerListener {
	// Public constants for track identification
	public static int TRACK_FIELDRUNNERS = 0;	
	public static int TRACK_GRASSLANDS = 1;		
	public static int TRACK_CROSSROADS = 2;		
	public static int TRACK_DRYLANDS = 3;			

	private static String[] trackPaths = { 
		"Music/fieldrunners_theme", 
		"Music/grasslands", 
		"Music/crossroads", 
		"Music/drylands" 
	};

	/**
	 * All true, so every track gets an endless loop count in playTrack and qualifies for the
	 * automatic restart when the device returns.
	 */
	private static boolean[] trackLoops = { true, true, true, true };

	private static long[] trackStartTimes = new long[4];		

	protected int currentTrack = -1;
	private boolean playing;
	/**
	 * Millisecond time before which playTrack refuses to start; 0 means no delay. A
	 * DEVICE_AVAILABLE event sets it to now plus 500, and a successful start clears it.
	 */
	protected long pendingStartTime;
	public boolean paused = false;	

	private byte[][] trackData; // midi data per track
	private Player player;

	/** GameThread starts queuedTrack once startDelayFrames frames have counted down. */
	public boolean startPending = false;
	public int startDelayFrames = 0;

	public int queuedTrack = -1;
	/**
	 * Track waiting for updateMusic to start it; -1 means none.
	 */
	private int pendingTrack = -1; 
	protected boolean muted = false;
	// Player event log
	public static String lastEvent = "";
	public static String previousEvent = "";
	public static boolean deviceAvailable = true;
	/**
	 * Starts null; playTrack sets it to an empty string before appending its first digit.
	 */
	public static String stateLog = null;
	/**
	 * Millisecond deadline set 3000 ms ahead by a device-unavailable or error event; until it
	 * passes, playTrack only records the index.
	 */
	public static long retryTime = 0;

	/**
	 * While false, requestTrack and stopMusic return at once, so no track is ever queued or
	 * stopped through them.
	 */
	public static boolean enabled = false;

	public DebugInfo() {
		// Entries stay null until loadTracksFrom fills them; a null entry makes playTrack return
		// without playing.
		this.trackData = new byte[4][]; // 4 tracks
	}

	/**
	 * Loads specified track and all subsequent tracks
	 */
	public final void loadTracksFrom(int track, int quality) {
		// Loaded entries are skipped, so repeated calls only read what is missing; starting at 2
		// reads indices 2 and 3.
		for (int i = track; i < 4; i++) {
			if (trackData[i] == null && trackPaths[i] != null) {
				// Index 1 gives /Music/grasslands.mid.
				String path = "/" + trackPaths[i] + ".mid";
				trackData[i] = readResource(path);
			}
		}
	}

	/**
	 * Copies the stream byte by byte into a buffer; any exception is printed and null is returned,
	 * which leaves that track unplayable.
	 */
	private byte[] readResource( String path) {		
		byte[] data = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			is = Clock.getResourceStream(this.getClass(), path);			
			baos = new ByteArrayOutputStream();

			int ch;
			while ((ch = is.read()) >= 0) {
				baos.write(ch);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			System.out.println("openFile " + path + ": " + e);
		} finally {
			try {
				is.close();
				baos.close();
			} catch (Exception e) {

			}
		}
		return data;
	}

	private void playTrack(int index) {		
		// Out-of-range indices, including the -1 that stopPlayer leaves in currentTrack, are
		// ignored.
		if (index < 0 || index >= 4) {
			return;
		}

		// During the retry window the index is stored as currentTrack so a later restart knows
		// which track is wanted, but no Player is created.
		if (retryTime > 0 && retryTime > Clock.currentTimeMillis())
		{
			this.currentTrack = index;
			return;
		}

		if ((pendingStartTime > 0) && (pendingStartTime > Clock.currentTimeMillis())) {
			return;
		}

		if (trackData[index] == null) {		
			return;
		}

		// Only one Player exists at a time; the previous one is closed before a new one is built
		// from the in-memory bytes.
		stopPlayer();
		try {	 
			// stopPlayer keeps the player while the device is flagged unavailable.
			if (player != null) {
				player.close();
			}
			player = Manager.createPlayer(
					new ByteArrayInputStream(trackData[index]),"audio/midi");

			player.addPlayerListener(this);

			if (trackLoops[index]) {		
				player.setLoopCount( -1); // loop indefinitely
			}

			// A failure in creation, realize, prefetch or start goes to the catch below, which
			// leaves playing unset.
			player.realize();
			player.prefetch();
			if (DebugInfo.stateLog == null)
			{
				DebugInfo.stateLog = "";
			}
			
			DebugInfo.stateLog = DebugInfo.stateLog + "1"; // state 1
			player.start();

			// Store the actual start time of this track
			trackStartTimes[index] = Clock.currentTimeMillis();

			currentTrack = index;
			playing = true;
			pendingStartTime = 0;	
		
		} catch (Throwable e) {	  
			// Keeps only the text after the last dot of the exception's string form, so
			// java.lang.SecurityException becomes SecurityException.
			DebugInfo.stateLog = e.toString();
			int lastDot = DebugInfo.stateLog.lastIndexOf('.');
			if (lastDot >= 0) {
				DebugInfo.stateLog = DebugInfo.stateLog.substring(lastDot + 1);
			}
			deviceAvailable = false;		
			System.out.println("Throwable playerState=" + DebugInfo.stateLog);
		}
		// After a failure currentTrack still holds the requested index, which lets a later
		// DEVICE_AVAILABLE event schedule a restart of it.
		if (!deviceAvailable) {
			currentTrack = index; // for update loop			
		}
	}

	private void stopPlayer() {
		// While the device is flagged unavailable nothing is reset, so player, playing and
		// currentTrack keep their values.
		if (!deviceAvailable) {
			return; // no sound device available
		}
		try {
			if (player != null) {
				DebugInfo.stateLog = DebugInfo.stateLog + "2"; // state 2
				player.close();					
			}
		} catch (Exception e) {
			// Ignore			
		}
		player = null;
		playing = false;
		currentTrack = -1;			
	}

	/**
	 * PlayerListener implementation
	 */	
	public final synchronized void playerUpdate(Player player, String event, Object eventData) {
		DebugInfo.previousEvent = DebugInfo.lastEvent;
		DebugInfo.lastEvent = event;
		
		// The event names compared here are constants inherited from PlayerListener.
		if (event.equals(DEVICE_AVAILABLE)) {
		     DebugInfo.stateLog = DebugInfo.stateLog + "3"; // state 3
			// Device is available again
			if (!deviceAvailable) {				
				// Restart current track if looping
				if (pendingStartTime == 0 && currentTrack >= 0 && trackLoops[currentTrack]) {									
					// A restart is scheduled only when the device had been lost, no restart is
					// pending and the current track loops; updateMusic performs it half a second
					// later.
					pendingStartTime = Clock.currentTimeMillis() + 500; // Restart after audio enabled
				}
			}

			deviceAvailable = true;
			retryTime = 0; // Clear any pending retry
		} 
		else if (event.equals(DEVICE_UNAVAILABLE) || event.equals(ERROR)) {
			// The device is marked unavailable only if this instance holds a player; either way
			// playing becomes false, which lets updateMusic's delayed restart run later.
			if (this.player != null) {
				deviceAvailable = false;	            	
				DebugInfo.stateLog = DebugInfo.stateLog + "4"; // state 4
			}
			else {	     
				DebugInfo.stateLog = DebugInfo.stateLog + "5"; // state 5
			}

			playing = false;

			// No new track is started for the next 3 seconds
			retryTime = Clock.currentTimeMillis() + 3000;
		} else if (event.equals(STARTED)) {
			// Player just started successfully
			deviceAvailable = true;
			retryTime = 0;
			DebugInfo.stateLog = DebugInfo.stateLog + "6"; // state 6
		}
		else   if (event.equals(CLOSED)) {	
			DebugInfo.stateLog = DebugInfo.stateLog + "7"; // state 7
			deviceAvailable = true;
		}
	}

	/**
	 * A request for the track already playing is dropped; any other overwrites the previous
	 * pending one, so only the last request before updateMusic counts.
	 */
	public final synchronized void requestTrack(int trackId) {
		if (!enabled) {
			return;
		}

		if (playing && currentTrack == trackId) {
			return;
		}	

		paused = false;		
		pendingTrack = trackId;
	}

	public final void requestTrackNow(int trackId) {		
		requestTrack(trackId);		
	}

	public final synchronized void stopMusic() {
		if (!enabled) {
			return;
		}

		pendingTrack = -1;

		if (stateLog != null && stateLog.length() > 0)
		{
			// Prevents a run of repeated 8 digits when stopMusic is called several times in a row.
			if (stateLog.charAt(stateLog.length() - 1) != '8'){        
				DebugInfo.stateLog = DebugInfo.stateLog + "8"; // state 8
			}
		}		
		stopPlayer();
	}

	public final int getCurrentTrack() {
		return currentTrack;
	}

	/**
	 * Call repeatedly: first performs a due delayed restart of the current track, then starts any
	 * pending request, which is cleared even when playTrack returned early.
	 */
	public final synchronized void updateMusic() {			
		if (currentTrack >= 0 && pendingStartTime > 0 && 
				pendingStartTime < Clock.currentTimeMillis() && !playing) {
			playTrack(currentTrack);	
		}

		// Process pending track change request
		if (pendingTrack != -1) {
			playTrack(pendingTrack);
			pendingTrack = -1;
		}
	}
}
