/*
 * Copies the row list when it is built and walks it forward with a position that starts before the
 * first row. next must return true before any getter reads, because values come from the current
 * row. The string getters turn byte arrays into base64, and for TIMESTAMP columns turn Timestamp
 * values into UTC instant text.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A forward cursor over the rows of an in-memory table (TableDataWriter): next() moves to the next
 * row, whose values are read by column index.
 */
public class RowCursor {
	private final ColumnSchema[] columns;
	private final List<Vector> rows;
	private int position = -1;

	public RowCursor(ColumnSchema[] columns, List<Vector> rows) {
		this.columns = columns;
		// A shallow copy: later changes to the caller's list do not move rows, but the row vectors
		// themselves are shared.
		this.rows = new ArrayList<Vector>(rows);
	}

	public ColumnSchema[] getColumns() {
		return columns;
	}

	public String[] getColumnNames() {
		String[] names = new String[columns.length];
		for (int i = 0; i < names.length; i++)
			names[i] = columns[i].getColumnName();
		return names;
	}

	/** The names of the columns marked as keys; none when the table has no key. */
	public String[] getKeyColumns() {
		ArrayList<String> keys = new ArrayList<String>();
		for (ColumnSchema column : columns)
			if (column.isKey())
				keys.add(column.getColumnName());
		return keys.toArray(new String[keys.size()]);
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean next() {
		// Once past the last row, the position stays there and next keeps returning false.
		if (position + 1 >= rows.size())
			return false;
		position++;
		return true;
	}

	public Object getObject(int column) {
		Vector row = rows.get(position);
		// A row shorter than the column list gives null for the missing trailing columns.
		return column < row.size() ? row.get(column) : null;
	}

	public String getString(int column) {
		Object value = getObject(column);
		// a binary value as BigQuery takes it: base64 text
		return value instanceof byte[] ? java.util.Base64.getEncoder().encodeToString((byte[]) value) : value == null ? null : value.toString();
	}

	/** The value as text for a column of the BigQuery type (see typedText). */
	public String getString(int column, String dataType) {
		return typedText(getObject(column), dataType, getString(column));
	}

	/** A timestamp for a TIMESTAMP column as its UTC instant, not zone-less text BigQuery would read as UTC; else the text given. */
	static String typedText(Object value, String dataType, String text) {
		// For example, a Timestamp in a TIMESTAMP column gives ISO instant text ending in Z, while
		// for a DATETIME column the plain text is kept.
		return value instanceof java.sql.Timestamp && "TIMESTAMP".equalsIgnoreCase(dataType) ? ((java.sql.Timestamp) value).toInstant().toString() : text;
	}
}
