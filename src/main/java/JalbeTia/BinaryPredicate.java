/*
 * Combines two conditions with AND or OR, where null means unknown.
 */
package JalbeTia;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * AND / OR of two conditions, with SQL's three-valued logic.
 */
public class BinaryPredicate extends Predicate {
	private final Predicate left;
	private final LogicalOperator operator;
	private final Predicate right;

	public BinaryPredicate(Predicate left, LogicalOperator operator, Predicate right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Predicate getLeft() {
		return this.left;
	}

	public LogicalOperator getOperator() {
		return this.operator;
	}

	public Predicate getRight() {
		return this.right;
	}

	@Override
	public List<Predicate> getChildren() {
		return Arrays.asList(this.left, this.right);
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// Both sides are always evaluated, so an error on the right surfaces even when the left
		// already decides.
		Object a = this.left.evaluate(row, parameters);
		Object b = this.right.evaluate(row, parameters);
		if (this.operator == LogicalOperator.And) {
			// A false side decides AND even when the other is unknown: FALSE AND NULL is false,
			// while TRUE AND NULL is null.
			if (Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b)) {
				return false;
			}
			return a == null || b == null ? null : Boolean.TRUE;
		}
		// A true side decides OR: TRUE OR NULL is true, while FALSE OR NULL stays null.
		if (Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b)) {
			return true;
		}
		return a == null || b == null ? null : Boolean.FALSE;
	}
}
