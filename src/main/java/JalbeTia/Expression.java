/*
 * Root of the parse-tree nodes: subclasses supply evaluate and may override the constant hooks,
 * and all inherit a toString that prints the node back as SQL.
 */
package JalbeTia;

import java.util.Map;

/**
 * Base node of the driver's SQL parse tree. evaluate computes the node against one row (column name
 * to value, names read case-insensitively) with the statement's `?` values.
 */
public abstract class Expression implements ArgumentType {
	/**
	 * A single shared NULL Value, returned by every non-constant node.
	 */
	private static final Value NO_VALUE = new Value(null);

	public boolean isConstant() {
		return false;
	}

	/**
	 * The literal of a constant node; a NULL value for other nodes, so the translator's defaults apply.
	 */
	public Value getConstantValue() {
		return NO_VALUE;
	}

	public abstract Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException;

	@Override
	public String toString() {
		try {
			return new SqlExpressionWriter(null).write(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
