/*
 * Pairs each logical operator with the SQL keyword that getSymbol returns.
 */
package JalbeTia;

/**
 * AND / OR of a BinaryPredicate.
 */
public enum LogicalOperator implements Operator {
	And("AND"), Or("OR");

	private final String symbol;

	LogicalOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
