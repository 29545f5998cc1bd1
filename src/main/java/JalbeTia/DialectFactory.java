/*
 * Hands every caller a new TypeNameMapper, the same mapper DmlRunner builds directly for its SQL
 * writer.
 */
package JalbeTia;

/**
 * The SQL dialect the DML builders write: MySQL-style backtick names, which is BigQuery's standard
 * SQL (its type names through TypeNameMapper).
 */
public class DialectFactory {
	public static TypeNameMapper create(String dialect) throws BigQueryException {
		return new TypeNameMapper();
	}
}
