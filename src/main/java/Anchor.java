/**
 * A marker type with no state and one shared instance, CENTER.
 */
public final class Anchor {
	public static final Anchor CENTER = new Anchor();
}
