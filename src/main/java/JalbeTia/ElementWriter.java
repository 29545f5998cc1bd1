/*
 * Pads a simple EDI value up to its schema's minimum length as it appends the value to a builder.
 */
package JalbeTia;

/**
 * Writes a simple EDI value padded to its schema's minimum length: numbers with leading zeros
 * (after any minus sign), other types with trailing spaces.
 */
public final class ElementWriter {
	private ElementWriter() {
	}

	public static void appendValue(SimpleSchema schema, String value, OutputFormat format, StringBuilder builder) {
		if (value == null) {
			value = "";
		}
		// Null becomes empty. An empty value, a value already long enough, or a value with no
		// schema is appended as is, so empty elements are never padded.
		if (schema == null || value.length() >= schema.getMinLength() || value.length() == 0) {
			builder.append(value);
			return;
		}
		int missing = schema.getMinLength() - value.length();
		if (schema.isNumeric()) {
			// For a numeric schema with minimum 5, "-42" keeps its sign first and gives "-0042"; a
			// text value "AB" with minimum 4 gives "AB  ".
			int sign = value.startsWith("-") ? 1 : 0;
			builder.append(value, 0, sign);
			for (int i = 0; i < missing; i++) {
				builder.append('0');
			}
			builder.append(value.substring(sign));
		} else {
			builder.append(value);
			for (int i = 0; i < missing; i++) {
				builder.append(' ');
			}
		}
	}
}
