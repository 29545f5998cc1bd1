/*
 * Steps through the given list by index with a cursor that only advances. next past the end lets
 * List.get throw, and remove keeps Iterator's unsupported default.
 */
package JalbeTia;

import java.util.Iterator;
import java.util.List;

/**
 * Walks a snapshot of a table's keys, so the table may change while it is walked.
 */
class KeyIterator implements Iterator<Object> {
	private final List<Object> keys;
	private int next;

	KeyIterator(List<Object> keys) {
		this.keys = keys;
	}

	@Override
	public boolean hasNext() {
		return this.next < this.keys.size();
	}

	@Override
	public Object next() {
		return this.keys.get(this.next++);
	}
}
