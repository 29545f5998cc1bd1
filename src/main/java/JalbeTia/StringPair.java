/*
 * Immutable pair; the constructor's key and value become first and second.
 */
package JalbeTia;

final class StringPair {
	public final String first;
	public final String second;

	public StringPair(String key, String value) {
		this.first = key;
		this.second = value;
	}

}
