/*
 * Carries the file name and path of an EDI validation, and offers two static checks that send
 * their findings to an ErrorHandler through report. validateComplex walks a composite's components
 * against its schema and hands each filled simple component to validateValue. validateValue checks
 * presence, characters and length. All reports share the same fixed arguments apart from the code,
 * message, element error, line and index.
 */
package JalbeTia;

/**
 * Where an EDI validation stands (file and path), and the checks of simple and composite values.
 * No segment reader records positions in this tree, so every line is at segment position and
 * column 0.
 */
public class ValidationContext {
	private final String fileName;
	private final String path;

	public ValidationContext(String fileName, String path) {
		this.fileName = fileName;
		this.path = path;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getPath() {
		return this.path;
	}

	public int getPositionAt(int line) {
		return 0;
	}

	public int getColumnAt(int line) {
		return 0;
	}

	/**
	 * Reports a missing required value (AK4 "1"), a value shorter or longer than the schema
	 * allows ("4", "5"), and a number with other characters ("6").
	 */
	public static void validateValue(ValidationContext ctx, ErrorHandler handler, SimpleSchema schema, String value, int line, int index) {
		// With no schema there is nothing to check.
		if (schema == null) {
			return;
		}
		if (ValueUtils.isEmpty(value)) {
			if (!schema.isOptional()) {
				report(ctx, handler, 13, "Element " + schema.getName() + " is required, but it's missing.", "1", line, index);
			}
			// An empty value is never checked for characters or length, even when it is required.
			return;
		}
		// A leading minus is dropped only for the numeric checks; a text value's length still
		// counts the whole value.
		String digits = value.startsWith("-") ? value.substring(1) : value;
		if (schema.isNumeric()) {
			// Only type R allows a decimal point. Example: "-12.5" passes with type R, while any
			// other numeric type reports '.'.
			boolean dotAllowed = schema.getDataType().equals("R");
			for (int i = 0; i < digits.length(); i++) {
				char c = digits.charAt(i);
				if (!(c >= '0' && c <= '9') && !(dotAllowed && c == '.')) {
					// Only the first bad character is reported, and the length is then not
					// checked.
					report(ctx, handler, 16, "Element " + schema.getName() + " has invalid character '" + c + "' in a number.", "6", line, index);
					return;
				}
			}
		}
		// A minus sign and a decimal point do not count toward the length of a number.
		int length = schema.isNumeric() ? digits.replace(".", "").length() : value.length();
		// Too short and too long exclude each other, and a maximum of 0 or less means no upper
		// limit. Example: "-12.5" counts 3 characters.
		if (length < schema.getMinLength()) {
			report(ctx, handler, 14, "Element " + schema.getName() + " is too short: " + length + " characters, minimum " + schema.getMinLength() + ".", "4", line, index);
		} else if (schema.getMaxLength() > 0 && length > schema.getMaxLength()) {
			report(ctx, handler, 15, "Element " + schema.getName() + " is too long: " + length + " characters, maximum " + schema.getMaxLength() + ".", "5", line, index);
		}
	}

	/**
	 * Checks each component of a repetition against the schema's components: a missing required
	 * one is reported (AK4 "1"), simple ones are checked as values, and components beyond the
	 * schema are reported ("3"). An optional composite left empty is not checked.
	 */
	public static void validateComplex(ValidationContext ctx, ErrorHandler handler, ComplexSchema schema, int line, Repetition repetition) {
		// A null repetition counts as having no components.
		int count = repetition == null ? 0 : repetition.size();
		boolean empty = true;
		for (int i = 0; i < count; i++) {
			// empty stays true only if every component is default, so with no components it is
			// true.
			empty &= repetition.get(i).isDefault();
		}
		// An optional composite with only default components is skipped; a required one still has
		// each missing required component reported.
		if (empty && schema.isOptional()) {
			return;
		}
		for (int i = 0; i < schema.getChildCount(); i++) {
			SchemaElement component = schema.getChild(i);
			// Components past the repetition's size count as missing.
			ElementValue child = i < count ? repetition.get(i) : null;
			if (child == null || child.isDefault()) {
				if (!component.isOptional()) {
					// Reported indexes start at 1: the first component is index 1.
					report(ctx, handler, 13, "Component " + component.getName() + " is required, but it's missing.", "1", line, i + 1);
				}
			} else if (!component.isComplex()) {
				// Only simple components are checked as values; composite components are not
				// checked further here.
				validateValue(ctx, handler, (SimpleSchema) component, child.getValue(), line, i + 1);
			}
		}
		// Extra components are reported once, at index count, not once per extra component.
		if (count > schema.getChildCount()) {
			report(ctx, handler, 33, "Element " + schema.getName() + " has " + count + " components, but schema only allows " + schema.getChildCount() + ".", "3", line, count);
		}
	}

	/**
	 * The position comes from getPositionAt for the line, and the element or component index goes
	 * last.
	 */
	private static void report(ValidationContext ctx, ErrorHandler handler, int code, String msg, String elementError, int line, int index) {
		handler.report(code, msg, ctx.getFileName(), ctx.getPath(), "000", "8", elementError, line, ctx.getPositionAt(line), index);
	}
}
