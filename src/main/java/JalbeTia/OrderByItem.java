/*
 * Immutable pair of an ORDER BY expression and its sort direction, where false means ascending.
 */
package JalbeTia;

/**
 * One ORDER BY key and its direction.
 */
public class OrderByItem implements ArgumentType {
	private final Expression expression;
	private final boolean descending;

	public OrderByItem(Expression expression, boolean descending) {
		this.expression = expression;
		this.descending = descending;
	}

	public Expression getExpression() {
		return this.expression;
	}

	public boolean isDescending() {
		return this.descending;
	}
}
