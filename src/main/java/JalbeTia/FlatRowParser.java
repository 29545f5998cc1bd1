/*
 * Writes each parsed result row into the connection's current row through setValues with the
 * parser's schema, then commits it so the next row starts fresh.
 */
package JalbeTia;

import java.util.List;

/**
 * Outputs each result row as one row: scalars as they are, records flattened or as JSON, repeated
 * fields as JSON arrays.
 */
public class FlatRowParser extends RowParser {

	@Override
	protected void writeRow(List<Object> cells) throws BigQueryException {
		ConnectionProperties2 row = connection.getCurrentRow();
		setValues(schema, cells, row);
		connection.commitRow();
	}
}
