/**
 * Pairs an id, set at construction, with an Animation assigned later.
 */
public final class Sequence {
	public int id;
	public Animation animation;

	public Sequence(int id) {
		this.id = id;
	}
}
