/**
 * Red, green and blue components, each starting at full 0xff.
 */
public final class Tint {
	public int red = 0xff;
	public int green = 0xff;
	public int blue = 0xff;
}
