/*
 * Reports whether an EDI component is empty and resets it to a schema. A composite counts as empty
 * when no child is non-empty, and a simple component when its value is empty.
 */
package JalbeTia;

/**
 * A component of a composite EDI element.
 */
public class ElementValue extends ElementCursor {
	/**
	 * True while the component holds nothing: no value, or no non-trimmed child.
	 */
	public boolean isDefault() {
		return this.isComposite() ? this.getLastNonEmptyChildCount() == 0 : this.isEmptyValue();
	}

	/**
	 * Gives a new component its schema entry, empty.
	 */
	public void initSchema(SchemaElement schema) {
		this.reset(schema);
	}
}
