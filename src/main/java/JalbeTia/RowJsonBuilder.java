/*
 * Collects dotted column names into a tree of ordered maps, one addNestedField call per value.
 * appendTo then writes the tree as JSON object members, and clear empties it between rows. Values
 * are stored as JSON text that is already encoded and are written out as they are.
 */
package JalbeTia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers the values of a row's dotted columns (a.b, a.c.d) and writes them as nested JSON objects
 * ("a":{"b":..,"c":{"d":..}}), for RECORD (STRUCT) columns.
 */
public class RowJsonBuilder {
	private final LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();

	public boolean isNestedField(String name) {
		// A name that starts with a dot (index 0) does not count as nested.
		return name.indexOf('.') > 0;
	}

	@SuppressWarnings("unchecked")
	public void addNestedField(String name, String json) {
		String[] parts = name.split("\\.");
		Map<String, Object> node = fields;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = node.get(parts[i]);
			// If a name along the path already holds a plain value, a map replaces it. For
			// example, adding a.b after a drops a's value.
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				node.put(parts[i], child);
			}
			node = (Map<String, Object>) child;
		}
		node.put(parts[parts.length - 1], json);
	}

	/** Writes the gathered fields as members of an object; omitComma when nothing precedes them. */
	public void appendTo(StringBuilder out, boolean omitComma) {
		append(fields, out, omitComma);
	}

	public void clear() {
		fields.clear();
	}

	@SuppressWarnings("unchecked")
	private static void append(Map<String, Object> node, StringBuilder out, boolean omitComma) {
		for (Map.Entry<String, Object> e : node.entrySet()) {
			// omitComma affects only the first member written here; nested objects always start
			// with it set to true.
			if (!omitComma)
				out.append(',');
			omitComma = false;
			out.append('"').append(e.getKey()).append("\":");
			if (e.getValue() instanceof Map) {
				out.append('{');
				append((Map<String, Object>) e.getValue(), out, true);
				out.append('}');
			} else
				out.append(e.getValue());
		}
	}
}
