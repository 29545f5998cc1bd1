/*
 * Value holder that returns its first value converted to a string array.
 */
package JalbeTia;

class StringValueHolder extends ValueHolder {
	public String[] getValues() {
		return toStringArray(getValue(0));
	}
}
