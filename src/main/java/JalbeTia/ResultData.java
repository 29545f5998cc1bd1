/*
 * Holds the outcome of one statement in one of two shapes, chosen by the constructor. A row result
 * has columns and rows and an update count of -1. An update result has a count, no columns and an
 * empty row list. hasRows tells the two apart by the sign of the count.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What one executed statement gives the JDBC layer: its columns and rows, or the count of rows it
 * changed, and the output parameters of a stored procedure.
 */
public class ResultData {
	private final ColumnSchema[] columns;
	private final List<Object[]> rows;
	private final int updateCount;
	/**
	 * Output parameters keep their insertion order, and the map is handed out directly so callers
	 * can fill it.
	 */
	private final LinkedHashMap<String, Object> outputParameters = new LinkedHashMap<String, Object>();

	public ResultData(ColumnSchema[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
		this.updateCount = -1;
	}

	public ResultData(int updateCount) {
		this.columns = new ColumnSchema[0];
		this.rows = new ArrayList<Object[]>();
		this.updateCount = updateCount;
	}

	public ColumnSchema[] getColumns() {
		return this.columns;
	}

	/** The rows, each value at its column's index. */
	public List<Object[]> getRows() {
		return this.rows;
	}

	/** The count of rows changed, or -1 where the statement gave rows. */
	public int getUpdateCount() {
		return this.updateCount;
	}

	public boolean hasRows() {
		// An update result with a count of 0 still counts as having no rows.
		return this.updateCount < 0;
	}

	public LinkedHashMap<String, Object> getOutputParameters() {
		return this.outputParameters;
	}
}
