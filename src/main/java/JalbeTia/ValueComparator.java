/*
 * Turns the three-way result of LeafPredicate.compare into the truth of one operator. A null on
 * either side gives false for every operator, NOT_EQUAL included. Operators other than the six
 * orderings throw.
 */
package JalbeTia;

/**
 * Compares two row values as SQL does: numbers by value, other values by text; NULL matches nothing.
 */
public class ValueComparator {
	public boolean matches(Object a, Object b, ComparisonOperator operator) {
		if (a == null || b == null) {
			return false;
		}
		int c = LeafPredicate.compare(a, b);
		switch (operator) {
			case EQUAL: return c == 0;
			case NOT_EQUAL: return c != 0;
			case LESS_THAN: return c < 0;
			case LESS_EQUAL: return c <= 0;
			case GREATER_THAN: return c > 0;
			case GREATER_EQUAL: return c >= 0;
			default: throw new IllegalArgumentException("Not a value comparison: " + operator);
		}
	}
}
