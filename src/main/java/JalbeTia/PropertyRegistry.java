/*
 * Holds two separate collections: the ordered name list, and the name-to-entry map, which
 * LinkedHashMap also keeps in insertion order. Nothing here keeps the two in step, so whoever
 * registers a field must update both.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields registered with a component: their names in order (metadata.names) and an entry for
 * each by name.
 */
public class PropertyRegistry {
	public final Metadata metadata = new Metadata();
	private final Map<String, FieldEntry> fields = new LinkedHashMap<String, FieldEntry>();

	public Map<String, FieldEntry> getFields() {
		return this.fields;
	}

	/**
	 * The names of the registered fields, in the order they were registered.
	 */
	public static class Metadata {
		public final List<String> names = new ArrayList<String>();
	}
}
