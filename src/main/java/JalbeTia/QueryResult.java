/*
 * Forward-only cursor over ResultData, starting before the first row. getObject is valid only
 * after a next() that returned true; otherwise the row lookup throws.
 */
package JalbeTia;

/**
 * The rows of a query the driver ran itself, read forward: next() moves to the next row, whose
 * values are read by column index.
 */
public class QueryResult {
	private final ResultData data;
	private int position = -1;

	public QueryResult(ResultData data) {
		this.data = data;
	}

	public ColumnSchema[] getColumns() {
		return data.getColumns();
	}

	public boolean next() {
		if (position + 1 >= data.getRows().size())
			return false;
		position++;
		return true;
	}

	public Object getObject(int column) {
		return data.getRows().get(position)[column];
	}
}
