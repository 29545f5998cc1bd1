/*
 * Lists the comparison operators with the SQL text each is written as; ColumnResolver treats only
 * EQUAL as a column equality.
 */
package JalbeTia;

/**
 * Comparison operators of a LeafPredicate.
 */
public enum ComparisonOperator implements Operator {
	EQUAL("="), NOT_EQUAL("<>"), LESS_THAN("<"), LESS_EQUAL("<="), GREATER_THAN(">"), GREATER_EQUAL(">="),
	LIKE("LIKE"), IN("IN"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL");

	private final String symbol;

	ComparisonOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
