/*
 * Maps a type name by its part before any parenthesis, after trimming and upper-casing. Known
 * names lose their length or precision, while unknown names keep the whole text, parentheses
 * included. Null stays null.
 */
package JalbeTia;

/**
 * Maps generic SQL type names (INTEGER, VARCHAR(20), DOUBLE, BIT ...) to BigQuery Standard SQL names
 * (INT64, STRING, FLOAT64, BOOL ...); names BigQuery already knows pass through upper-cased.
 */
public class TypeNameMapper {
	public String mapType(String type) {
		if (type == null) {
			return null;
		}
		String t = type.trim().toUpperCase();
		int paren = t.indexOf('(');
		// Example: " varchar(20) " becomes VARCHAR(20), with base VARCHAR and result STRING;
		// "decimal(10,2)" gives NUMERIC without its precision.
		String base = paren < 0 ? t : t.substring(0, paren).trim();
		switch (base) {
			case "INT": case "INTEGER": case "BIGINT": case "SMALLINT": case "TINYINT": case "LONG": case "INT64":
				return "INT64";
			case "FLOAT": case "DOUBLE": case "REAL": case "FLOAT64":
				return "FLOAT64";
			case "DECIMAL": case "NUMERIC":
				return "NUMERIC";
			case "BIGDECIMAL": case "BIGNUMERIC":
				return "BIGNUMERIC";
			case "BIT": case "BOOLEAN": case "BOOL":
				return "BOOL";
			case "CHAR": case "VARCHAR": case "NCHAR": case "NVARCHAR": case "TEXT": case "LONGVARCHAR": case "STRING":
				return "STRING";
			case "BINARY": case "VARBINARY": case "LONGVARBINARY": case "BYTES":
				return "BYTES";
			default:
				// Unknown names return the whole upper-cased text, so "datetime(3)" gives
				// "DATETIME(3)".
				return t;
		}
	}
}
