/*
 * Maps operator text to an enum constant by searching the arithmetic, comparison and logical
 * tables in that order.
 */
package JalbeTia;

/**
 * Resolves an operator from its SQL text (+, =, <>, !=, AND, LIKE, ...), case-insensitively.
 */
public class OperatorLookup {
	public static Operator lookup(String text) throws BigQueryException {
		// Input is trimmed and uppercased, so " and " finds AND; null becomes an empty string,
		// which no symbol below matches.
		String s = text == null ? "" : text.trim().toUpperCase();
		// != is special-cased as a second spelling of NOT_EQUAL before any table search.
		if (s.equals("!=")) {
			return ComparisonOperator.NOT_EQUAL;
		}
		// The first match wins, so a symbol found among the arithmetic operators is never looked
		// up in the later tables.
		for (ArithmeticOperator op : ArithmeticOperator.values()) {
			if (op.getSymbol().equals(s)) {
				return op;
			}
		}
		for (ComparisonOperator op : ComparisonOperator.values()) {
			if (op.getSymbol().equals(s)) {
				return op;
			}
		}
		for (LogicalOperator op : LogicalOperator.values()) {
			if (op.getSymbol().equals(s)) {
				return op;
			}
		}
		// The message quotes the text as it was passed in, before trimming.
		throw new BigQueryException("GoogleBigQuery", "Unknown operator: " + text);
	}
}
