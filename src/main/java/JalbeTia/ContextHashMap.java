/*
 * A plain HashMap; the context passed to the constructor is not stored.
 */
package JalbeTia;

import java.util.HashMap;

/**
 * A hash map that belongs to one connection's context.
 */
public class ContextHashMap<K, V> extends HashMap<K, V> {
	public ContextHashMap(ConnectionContext context) {
	}
}
