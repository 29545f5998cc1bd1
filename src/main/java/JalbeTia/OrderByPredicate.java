/*
 * Carries ORDER BY keys through the predicate tree without filtering anything. isSortable marks it
 * for sorting, and getChildren exposes the key expressions.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ORDER BY of a statement, carried among its predicates; it filters no row.
 */
public class OrderByPredicate extends Predicate {
	private final ArgumentList<OrderByItem> arguments;

	public OrderByPredicate(ArgumentList<OrderByItem> arguments) {
		this.arguments = arguments;
	}

	public ArgumentList<OrderByItem> getArguments() {
		return this.arguments;
	}

	@Override
	public boolean isSortable() {
		return true;
	}

	@Override
	public List<Predicate> getChildren() {
		// Each call builds a fresh list that wraps every key expression as an operand, in ORDER BY
		// order.
		List<Predicate> children = new ArrayList<Predicate>();
		for (OrderByItem item : this.arguments) {
			children.add(ExpressionOperand.of(item.getExpression()));
		}
		return children;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) {
		// Always TRUE, so combining this predicate with a filter never drops a row.
		return Boolean.TRUE;
	}
}
