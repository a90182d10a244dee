/*
 * Holds an animation's id, its playback speed and its growing list of frames.
 */
import java.util.Vector;

public final class Animation {
	/** Frames per millisecond. */
	public float speed;
	public int id;
	public Vector frames = new Vector();

	public Animation(float speed, int id) {
		this.speed = speed;
		this.id = id;
	}
}
