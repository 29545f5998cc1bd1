/*
 * Pairs an expression with an optional alias and delegates evaluation and constant folding to that
 * expression. Subclasses built through the protected constructor are their own expression, and
 * isConstant and getConstantValue check for that self-reference before delegating.
 */
package JalbeTia;

import java.util.Map;

/**
 * One item of a select list (or of a column list): an expression and its alias. Column references are
 * select items of their own.
 */
public class SelectItem extends Expression {
	private Expression expression;
	private String alias;

	public SelectItem(Expression expression, String alias) {
		this.expression = expression;
		this.alias = alias;
	}

	protected SelectItem() {
		// A subclass item points at itself, so getExpression returns the item and the alias starts
		// null.
		this.expression = this;
	}

	public Expression getExpression() {
		return this.expression;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The alias, else the column name, else the function name, else the expression text.
	 */
	public String getName() {
		if (this.alias != null) {
			return this.alias;
		}
		// A function without an alias is named by its function name, e.g. SUM(x) gives SUM;
		// anything else falls back to toString of the expression, which for a self-referencing
		// item is its own toString.
		if (this.expression instanceof FunctionExpression) {
			return ((FunctionExpression) this.expression).getName();
		}
		return this.expression.toString();
	}

	@Override
	public boolean isConstant() {
		// A self-referencing item is never constant, and the check stops before calling isConstant
		// on itself.
		return this.expression != this && this.expression.isConstant();
	}

	@Override
	public Value getConstantValue() {
		// Self-referencing items take the inherited constant value instead of delegating to
		// themselves.
		return this.expression != this ? this.expression.getConstantValue() : super.getConstantValue();
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		return this.expression.evaluate(row, parameters);
	}
}
