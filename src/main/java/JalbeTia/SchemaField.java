/*
 * Turns a ColumnReference into a condition operand whose table is read from the column on each
 * call, so resolvability follows the column's current table.
 */
package JalbeTia;

/**
 * A column operand of a condition; getTable is the FROM table it belongs to (its qualifier).
 */
public class SchemaField extends ExpressionOperand {

	public SchemaField(ColumnReference column) {
		super(column);
	}

	public ColumnReference getColumn() {
		// The cast holds because the only constructor hands a ColumnReference to the superclass.
		return (ColumnReference) getExpression();
	}

	public SchemaMapping getTable() {
		return getColumn().getTable();
	}

	/**
	 * A column not tied to a table can't be placed.
	 */
	@Override
	public boolean isUnresolvable() {
		return getTable() == null;
	}
}
