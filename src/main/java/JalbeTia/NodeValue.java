/*
 * Wraps one evaluated value, possibly null, and orders such values the way SQL comparison does,
 * with NULL placed before every other value.
 */
package JalbeTia;

/**
 * A value an evaluated node yields; NULL is the unknown value.
 */
public class NodeValue extends BaseNode {
	private final Object value;

	public NodeValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return this.value;
	}

	public boolean isNull() {
		return this.value == null;
	}

	/**
	 * Orders by value as SQL compares (LeafPredicate.compare); NULL sorts first.
	 */
	@Override
	public int compare(BaseNode node, ConnectionContext context) {
		// The argument must also be a NodeValue, or the cast throws ClassCastException.
		Object other = ((NodeValue) node).value;
		if (this.value == null || other == null) {
			// Example: NULL against 5 gives -1, 5 against NULL gives 1, and two NULLs give 0, so
			// NULL sorts before every value.
			return this.value == null ? (other == null ? 0 : -1) : 1;
		}
		return LeafPredicate.compare(this.value, other);
	}
}
