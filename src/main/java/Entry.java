/**
 * Pairs a name with an integer index; both fields are mutable.
 */
public final class Entry {
	public String name;
	public int index;

	public Entry(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
