/*
 * Returns a new TypeNameMapper on every call; the ParseContext argument goes unread.
 */
package JalbeTia;

/**
 * The BigQuery standard SQL writing of a parsed statement (its type names through TypeNameMapper).
 */
public class SqlFactory {
	public static TypeNameMapper create(ParseContext context) {
		return new TypeNameMapper();
	}
}
