/*
 * Implementations report only a table name; nothing here reads rows.
 */
package JalbeTia;

/**
 * A source of rows named by a table (the FROM of a SELECT).
 */
public interface QuerySource {
	String getTableName();
}
