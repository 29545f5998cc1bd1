/*
 * A plain key-to-object map. StatementRunner makes a fresh one for each script run, so what a run
 * stores lasts only for that statement's pages.
 */
package JalbeTia;

import java.util.HashMap;

/**
 * Objects kept between the calls that read one statement's pages (the Storage API iterator, the
 * retry state), by key.
 */
public class StateStore {
	private final HashMap<String, Object> entries = new HashMap<String, Object>();

	public Object get(String key) {
		return entries.get(key);
	}

	public void put(String key, Object value) {
		entries.put(key, value);
	}

	public void remove(String key) {
		entries.remove(key);
	}
}
