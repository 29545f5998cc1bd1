/*
 * Turns one text value into a JSON fragment for its column, choosing bare or quoted output from
 * the column's java.sql.Types code.
 */
package JalbeTia;

import java.sql.Types;

/**
 * Writes the text value of one column as a JSON value for BigQuery: numbers and booleans bare,
 * everything else (and text that is no number) as a JSON string; null as null.
 */
public class ColumnWriter {
	public int type;
	public String name;

	public ColumnWriter(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public void appendJson(String value, StringBuilder out) {
		if (value == null) {
			out.append("null");
			return;
		}
		switch (type) {
		case Types.BIGINT: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.DECIMAL:
		case Types.NUMERIC: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
			// A trimmed value such as "-12.5e3" or "1." is written bare, while ".5" or "1,000"
			// fails the pattern and falls through to quoting.
			if (value.trim().matches("-?[0-9]+(\\.[0-9]*)?([eE][+-]?[0-9]+)?")) {
				out.append(value.trim());
				return;
			}
			break;
		case Types.BOOLEAN: case Types.BIT:
			// true or false in any case is written in lowercase.
			if (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false")) {
				out.append(value.trim().toLowerCase());
				return;
			}
			break;
		}
		JsonWriter.quote(value, out);
	}
}
