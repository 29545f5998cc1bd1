/*
 * Stores each name's values as a list keyed by the lowercased name, while a second map keeps the
 * spelling first used, so keys and findKeys report names as they were written.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A bag of name/value pairs: the inputs of an operation, a result row, a column's metadata row
 * ("@isschema") or an error row ("@iserror"). Names are read without case; a name may hold several
 * values (add, or set with a trailing '#').
 */
public class ConnectionProperties2 implements ConnectionSettings {
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<String, ArrayList<String>>();

	/** Sets the one value of the name; "X#" adds a value to X instead. */
	public void set(String name, String value) {
		// For example, set("tag#", "a") then set("tag#", "b") gives "tag" two values, whereas a
		// later set("tag", "c") leaves only "c".
		if (name.endsWith("#")) {
			add(name.substring(0, name.length() - 1), value);
			return;
		}
		// Removing first drops both the old values and the old spelling, so the name is recorded
		// as it is given in this call.
		remove(name);
		add(name, value);
	}

	public void add(String name, String value) {
		String key = name.toLowerCase();
		if (!names.containsKey(key)) {
			names.put(key, name);
			values.put(key, new ArrayList<String>());
		}
		values.get(key).add(value);
	}

	public void remove(String name) {
		names.remove(name.toLowerCase());
		values.remove(name.toLowerCase());
	}

	/** The first value of the name; null when it has none. */
	public String get(String name) {
		ArrayList<String> v = values.get(name.toLowerCase());
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String getSetting(String name) {
		return get(name);
	}

	public String[] getValues(String name) {
		ArrayList<String> v = values.get(name.toLowerCase());
		// An absent name gives an empty array, never null, and the array is a copy of the list.
		return v == null ? new String[0] : v.toArray(new String[v.size()]);
	}

	public int getCount(String name) {
		ArrayList<String> v = values.get(name.toLowerCase());
		return v == null ? 0 : v.size();
	}

	/** The names, as first set. */
	public String[] keys() {
		return names.values().toArray(new String[names.size()]);
	}

	/** The names matching the pattern, where '*' stands for any text; e.g. "status_error*_reason". */
	public String[] findKeys(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (String part : StringUtils.split(pattern.toLowerCase(), "*")) {
			// Each literal part is quoted and the parts are joined by ".*", with a leading ".*"
			// when the pattern starts with '*'; "status_error*_reason" becomes the quoted
			// "status_error", then ".*", then the quoted "_reason". The pattern and the keys are
			// both lowercase, so matching ignores case, and String.matches requires the whole key
			// to match.
			if (regex.length() > 0 || pattern.startsWith("*"))
				regex.append(".*");
			regex.append(java.util.regex.Pattern.quote(part));
		}
		ArrayList<String> found = new ArrayList<String>();
		for (String key : names.keySet())
			if (key.matches(regex.toString()))
				found.add(names.get(key));
		return found.toArray(new String[found.size()]);
	}

	/** Copies every value of the other bag into this one, replacing the values of the same names. */
	public void copyFrom(ConnectionProperties2 other) {
		for (String key : other.keys()) {
			// Removing first makes the copy replace rather than append, and every value of a
			// multi-valued name is carried over in order.
			remove(key);
			for (String v : other.getValues(key))
				add(key, v);
		}
	}

	/** Marks the row as a column's metadata row, or (false) as a data or error row. */
	public void setSchema(boolean schema) {
		if (schema)
			set("@isschema", "true");
		else
			remove("@isschema");
	}
}
