/*
 * Describes a composite element by its ordered component schemas, gives access to them by
 * position, and checks that a parsed element carries no more components than the schema declares.
 */
package JalbeTia;

import java.util.Arrays;
import java.util.List;

/**
 * Schema of a composite EDI element: its components in order.
 */
public class ComplexSchema extends SchemaElement {
	private final List<SchemaElement> children;

	public ComplexSchema(String name, String typeName, boolean optional, int maxRepeats, SchemaElement... children) {
		super(name, typeName, optional, maxRepeats);
		// Arrays.asList wraps the varargs array as a fixed-size list, so no components can be
		// added after construction.
		this.children = Arrays.asList(children);
	}

	@Override
	public boolean isComplex() {
		return true;
	}

	/**
	 * A position past the last component gives null.
	 */
	public SchemaElement getChild(int index) {
		// Negative positions also give null.
		return index >= 0 && index < this.children.size() ? this.children.get(index) : null;
	}

	public int getChildCount() {
		return this.children.size();
	}

	/**
	 * Reports (code 33, AK4 "3") an element of the current repetition that holds more components
	 * than the schema declares.
	 */
	public void validateComponentCount(ElementCursor element, int line, String path, int column, int depth, int index, ErrorHandler handler) {
		// Only components up to the last non-empty one are counted, so trailing empty components
		// never trigger the report; with four declared components, a count of 5 is reported and a
		// count of 4 is not.
		int count = element.getLastNonEmptyChildCount();
		if (count > this.getChildCount()) {
			String msg = "Element " + element.getName() + " has " + count + " components, but schema only allows " + this.getChildCount() + ".";
			handler.report(33, msg, "", path, "000", "8", "3", line, depth, index);
		}
	}
}
