/*
 * Holds the columns of an in-memory table. It starts with an empty array, and setColumns stores
 * the given array as it is.
 */
package JalbeTia;

/**
 * A #TEMP table held in memory by the connection: its columns.
 */
public class TempTableData {
	private ColumnSchema[] columns = new ColumnSchema[0];

	public ColumnSchema[] getColumns() {
		return this.columns;
	}

	public void setColumns(ColumnSchema[] columns) {
		this.columns = columns;
	}
}
