/*
 * Wraps a column array so a column can be found by name, ignoring case.
 */
package JalbeTia;

/**
 * The column set of one result as a whole: finds a column by its name, ignoring case.
 */
public class ResultSchema {
	private final ColumnSchema[] columns;

	public ResultSchema(ColumnSchema[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return this.columns.length;
	}

	/** The 1-based index of the first column of that name, or -1. */
	public int findColumn(String name) {
		for (int i = 0; i < this.columns.length; i++) {
			if (this.columns[i].getColumnName().equalsIgnoreCase(name)) {
				// The index is 1-based, as in JDBC. For example, looking up "ID" in columns (id,
				// name) gives 1.
				return i + 1;
			}
		}
		return -1;
	}
}
