/*
 * Evaluates an arithmetic or concatenation node over a row by evaluating both sides first; a null
 * on either side gives null.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A binary operator node (arithmetic or string concatenation).
 */
public class BinaryExpression extends Expression {
	private final Operator operator;
	private final Expression left;
	private final Expression right;

	public BinaryExpression(Operator operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public Operator getOperator() {
		return this.operator;
	}

	public Expression getLeft() {
		return this.left;
	}

	public Expression getRight() {
		return this.right;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		Object a = this.left.evaluate(row, parameters);
		Object b = this.right.evaluate(row, parameters);
		if (a == null || b == null) {
			return null;
		}
		// CONCAT, or ADD with a String on either side, joins the texts: "a" + 1 gives "a1".
		if (this.operator == ArithmeticOperator.CONCAT
				|| (this.operator == ArithmeticOperator.ADD && (a instanceof String || b instanceof String))) {
			return a.toString() + b.toString();
		}
		// Other operands pass through their text into BigDecimal, so 2 + "3.5" gives exactly 5.5;
		// a non-numeric text throws NumberFormatException.
		BigDecimal x = new BigDecimal(a.toString());
		BigDecimal y = new BigDecimal(b.toString());
		switch ((ArithmeticOperator) this.operator) {
			case ADD: return x.add(y);
			case SUBTRACT: return x.subtract(y);
			case MULTIPLY: return x.multiply(y);
			// Division rounds to 16 digits, so 1 / 3 gives 0.3333333333333333; a zero divisor
			// throws ArithmeticException.
			case DIVIDE: return x.divide(y, java.math.MathContext.DECIMAL64);
			// Any other ArithmeticOperator takes the remainder: 7 and 3 give 1.
			default: return x.remainder(y);
		}
	}
}
