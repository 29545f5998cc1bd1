/*
 * Immutable holder of one separator character, fixed when constructed and read by getSeparator.
 */
package JalbeTia;

/**
 * Delimiters an EDI element is written with: the component separator.
 */
public class OutputFormat {
	private final char separator;

	public OutputFormat(char separator) {
		this.separator = separator;
	}

	public char getSeparator() {
		return this.separator;
	}
}
