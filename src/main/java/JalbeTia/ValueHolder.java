/*
 * Keeps positional values in a protected list that subclasses can fill, and reads them without
 * throwing. toStringArray hands a String[] back as the same array, not a copy, so writes to the
 * result change the held value.
 */
package JalbeTia;

import java.util.ArrayList;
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
		// A negative index reads as null too.
		return index >= 0 && index < this.values.size() ? this.values.get(index) : null;
	}

	/**
	 * Null gives an empty array, a string array itself, anything else a one-element array.
	 */
	public String[] toStringArray(Object value) {
		if (value == null) {
			return new String[0];
		}
		return value instanceof String[] ? (String[]) value : new String[] { value.toString() };
	}
}
