package JalbeTia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds several values by position; a value may itself be multi-valued and is then read as a
 * string array.
 */
class ValueHolder {
	protected final List<Object> values = new ArrayList<Object>();

	/**
	 * A position past the end reads as null.
	 */
	public Object getValue(int index) {
		return index >= 0 && index < this.values.size() ? this.values.get(index) : null;
	}

	/**
	 * Null gives an empty array, an array or collection gives one string per element, anything
	 * else a one-element array.
	 */
	public String[] toStringArray(Object value) {
		if (value == null) {
			return new String[0];
		}
		if (value instanceof String[]) {
			return (String[]) value;
		}
		Object[] items;
		if (value instanceof Object[]) {
			items = (Object[]) value;
		} else if (value instanceof Collection) {
			items = ((Collection<?>) value).toArray();
		} else {
			items = new Object[] { value };
		}
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i] == null ? null : items[i].toString();
		}
		return result;
	}
}
