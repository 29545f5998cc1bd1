/*
 * Wraps one string; getValue and toString both return it as stored, null included.
 */
package JalbeTia;

class StringValue extends ValueBase {
	private String value;

	public StringValue(String s) {
		this.value = s;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
