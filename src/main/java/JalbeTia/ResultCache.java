/*
 * A keyed cache of results: addIfAbsent keeps the first value stored for each key, lookup reads it
 * back, and removeKeys drops several keys at once.
 */
package JalbeTia;

import java.util.List;

/**
 * A cache of results by key (ResultMap): the first value stored for a key is kept.
 */
public interface ResultCache {
	void addIfAbsent(ResultKey key, ResultValue value);

	ResultValue lookup(ResultKey key);

	void removeKeys(List<ResultKey> keys);
}
