import java.util.Hashtable;

/**
 * Gives each resource name one int id for the whole run.
 */
public final class Resources {
	private static Hashtable ids = new Hashtable();

	public static synchronized int load(String name) {
		Integer id = (Integer) ids.get(name);
		if (id == null) {
			id = new Integer(ids.size() + 1);
			ids.put(name, id);
		}
		return id.intValue();
	}
}
