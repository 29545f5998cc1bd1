/*
 * Lists the binary arithmetic operators, each carrying the SQL symbol getSymbol returns; CONCAT is
 * written as ||.
 */
package JalbeTia;

/**
 * Arithmetic and string-concatenation operators of BinaryExpression.
 */
public enum ArithmeticOperator implements Operator {
	ADD("+"), SUBTRACT("-"), MULTIPLY("*"), DIVIDE("/"), MODULO("%"), CONCAT("||");

	private final String symbol;

	ArithmeticOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
