/*
 * Wraps an Expression so the condition tree can treat it as a Predicate node. of picks SchemaField
 * for column references and this wrapper for everything else. getChildren turns a call's
 * arguments, or both sides of a binary expression, into child nodes the same way, and evaluate
 * forwards to the wrapped expression. Equality goes by the identity of the wrapped expression.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An operand of a condition (constant, column, function call) seen as a node of the condition
 * tree, as the query planner walks it: a constant is trivial, a call's children are its arguments,
 * and an operand without arguments has none (null), which the planner takes for a leaf.
 */
public class ExpressionOperand extends Predicate {
	private final Expression expression;

	public ExpressionOperand(Expression expression) {
		this.expression = expression;
	}

	public static Predicate of(Expression expression) {
		// Column references become SchemaField, so they are handled as fields rather than opaque
		// operands.
		return expression instanceof ColumnReference ? new SchemaField((ColumnReference) expression) : new ExpressionOperand(expression);
	}

	public Expression getExpression() {
		return this.expression;
	}

	/**
	 * A constant, or a `?` (its value is given with the query, never written into it).
	 */
	@Override
	public boolean isTrivial() {
		return this.expression.isConstant() || this.expression instanceof ParameterArgument;
	}

	/**
	 * A function call the clause does not list.
	 */
	@Override
	public boolean isUnsupportedBy(List<Object> supported) {
		// A null list means no restriction. The call's name is upper-cased before the lookup, so
		// the list must hold upper-case names; for example, "UPPER" matches a call written upper.
		return supported != null && this.expression instanceof FunctionExpression
				&& !supported.contains(((FunctionExpression) this.expression).getName().toUpperCase());
	}

	@Override
	public List<Predicate> getChildren() {
		List<Expression> args;
		if (this.expression instanceof FunctionExpression) {
			args = ((FunctionExpression) this.expression).getArguments();
		} else if (this.expression instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) this.expression;
			args = java.util.Arrays.asList(b.getLeft(), b.getRight());
		} else {
			return null;
		}
		// For example, f(a, 1) gives a SchemaField for a and an operand for 1, while a + b gives
		// one child for each side.
		List<Predicate> children = new ArrayList<Predicate>();
		for (Expression e : args) {
			children.add(of(e));
		}
		return children;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		return this.expression.evaluate(row, parameters);
	}

	@Override
	public boolean equals(Object o) {
		// Two wrappers are equal only when they wrap the very same node object, which matches
		// hashCode's identity hash; equal-looking expressions built separately are different.
		return o instanceof ExpressionOperand && ((ExpressionOperand) o).expression == this.expression;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this.expression);
	}

	@Override
	public String toString() {
		return this.expression.toString();
	}
}
