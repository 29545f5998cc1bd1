/*
 * Wraps the column reference that a node's filter condition applies to.
 */
package JalbeTia;

/**
 * A filter condition attached to a node: the column it is on.
 */
public class ConditionInfo {
	private final ColumnReference column;

	public ConditionInfo(ColumnReference column) {
		this.column = column;
	}

	public ColumnReference getColumn() {
		return this.column;
	}
}
