/*
 * Unlike ValueUtils.matchesName, which is false whenever its first name is null, this counts two
 * nulls as equal.
 */
package JalbeTia;

/**
 * Name comparisons of the query planner.
 */
public class ValueComparisons {
	/**
	 * SQL names compare without regard to case; two nulls are the same name.
	 */
	public static boolean sameName(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
