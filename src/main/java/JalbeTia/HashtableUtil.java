/*
 * Wraps Hashtable put, get and key listing in a block synchronized on the table itself.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hashtable helpers that hold the table's lock for each step.
 */
final class HashtableUtil {
	private HashtableUtil() {
	}

	public static void put(Hashtable table, Object key, Object value) {
		synchronized (table) {
			table.put(key, value);
		}
	}

	public static Object get(Hashtable table, Object key) {
		synchronized (table) {
			return table.get(key);
		}
	}

	public static KeyIterator keys(Hashtable table) {
		synchronized (table) {
			// The keys are copied while the lock is held, so the iterator walks a snapshot and
			// later changes to the table don't affect it.
			return new KeyIterator(new ArrayList<Object>(table.keySet()));
		}
	}
}
