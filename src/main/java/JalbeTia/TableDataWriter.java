/*
 * Keeps named in-memory tables in two maps under the same lower-cased keys: one holds column
 * descriptors and the other holds row lists. createTable fills both maps, dropTableByName empties
 * both, insertRow appends to the row list, and readTable wraps the columns and rows in a
 * RowCursor. Only RESULT_TABLE is created on demand, by insertRow, with no columns; every other
 * table must be created before rows go in.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The connection's in-memory tables: the #TEMP tables a user fills with INSERT, the load tables of
 * a bulk statement (ViewLoadTable, DataLoadTable) and RESULT_TABLE, where bulk writers put one
 * result row per input row or job. Names are read without case; the columns of each table are also
 * kept as TempTableData for the SQL builders and the prepared-statement metadata.
 */
public class TableDataWriter {
	/** The result rows of the statement being run. */
	public static final SchemaMapping RESULT_TABLE = new SchemaMapping("BulkResults");

	/**
	 * Row lists by lower-cased name; a key here is what makes a table exist.
	 */
	private final HashMap<String, ArrayList<Vector>> rows = new HashMap<String, ArrayList<Vector>>();
	/**
	 * Column descriptors under the same keys as rows; createTable and dropTableByName keep the two
	 * maps in step.
	 */
	private final Hashtable<String, TempTableData> tables = new Hashtable<String, TempTableData>();

	/** The column descriptors of the tables, by lower-cased name. */
	public Hashtable<String, TempTableData> getTempTables() {
		// The map itself is returned, so a caller's changes to it show here.
		return tables;
	}

	public boolean tableExists(SchemaMapping table) {
		return rows.containsKey(key(table.getTable()));
	}

	public void createTable(SchemaMapping table, ColumnSchema[] columns) throws Exception {
		// Names compare without case, so creating "T" after "t" fails.
		if (tableExists(table))
			throw new BigQueryException("GoogleBigQuery", "The table " + table.getTable() + " already exists.");
		TempTableData data = new TempTableData();
		data.setColumns(columns);
		tables.put(key(table.getTable()), data);
		rows.put(key(table.getTable()), new ArrayList<Vector>());
	}

	public void dropTable(SchemaMapping table) throws Exception {
		dropTableByName(table.getTable());
	}

	public void dropTableByName(String name) throws Exception {
		// Dropping a table that does not exist does nothing.
		tables.remove(key(name));
		rows.remove(key(name));
	}

	public RowCursor readTable(SchemaMapping table) throws Exception {
		ArrayList<Vector> data = rows.get(key(table.getTable()));
		if (data == null)
			throw new BigQueryException("GoogleBigQuery", "The table " + table.getTable() + " does not exist.");
		// The columns come from the descriptor that createTable stored under the same key.
		return new RowCursor(tables.get(key(table.getTable())).getColumns(), data);
	}

	/** Adds the row; RESULT_TABLE is made on its first row. */
	public void insertRow(SchemaMapping table, Vector row) throws Exception {
		// Only RESULT_TABLE, matched by name without case, is made here, and it starts with no
		// columns.
		if (!tableExists(table) && key(table.getTable()).equals(key(RESULT_TABLE.getTable())))
			createTable(table, new ColumnSchema[0]);
		ArrayList<Vector> data = rows.get(key(table.getTable()));
		if (data == null)
			throw new BigQueryException("GoogleBigQuery", "The table " + table.getTable() + " does not exist.");
		data.add(row);
	}

	/**
	 * Lower-cases with the default locale; a null name throws NullPointerException.
	 */
	private static String key(String name) {
		return name.toLowerCase();
	}
}
