/*
 * Built once for each bulk statement. The constructor resolves source names against the cursor's
 * columns: a * expands in place, and all columns are used when none are listed. Each source is
 * then paired with a target column from the session's column listing. A count mismatch, a missing
 * source or a missing target column throws a BigQueryException, so a mapping that constructs has
 * every entry filled.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * Maps the columns a bulk statement selects from its source rows to the target table: for each,
 * the index of the source column in the cursor (columnIndexes) and the target column's schema
 * (columns). A * takes every source column; without target names the source names are used.
 */
public class RowMapping {
	public int[] columnIndexes;
	public ColumnSchema[] columns;

	public RowMapping(RowCursor rows, ArgumentList sourceColumns, ArgumentList targetColumns, SchemaMapping target,
			ConnectionProperties4 session) throws BigQueryException {
		String[] rowColumns = rows.getColumnNames();
		ArrayList<String> sources = new ArrayList<String>();
		for (Object item : sourceColumns) {
			if (item instanceof StarItem) {
				for (String name : rowColumns)
					sources.add(name);
			} else
				sources.add(((SelectItem) item).getName());
		}
		if (sources.isEmpty())
			for (String name : rowColumns)
				sources.add(name);
		// Target names are optional, but when given they must pair one-to-one with the sources
		// after * expansion. For example, * over three columns needs three targets.
		if (targetColumns.size() > 0 && targetColumns.size() != sources.size())
			throw new BigQueryException("GoogleBigQuery", "The statement names " + targetColumns.size()
					+ " target columns for " + sources.size() + " source columns.");
		ColumnSchema[] tableColumns = session.listColumns(target.getProject(), target.getDataset(), target.getTable());
		columnIndexes = new int[sources.size()];
		columns = new ColumnSchema[sources.size()];
		for (int i = 0; i < columns.length; i++) {
			// The source name matches the first cursor column with that name, ignoring case.
			columnIndexes[i] = indexOf(rowColumns, sources.get(i));
			if (columnIndexes[i] < 0)
				throw new BigQueryException("GoogleBigQuery", "The source has no column " + sources.get(i) + ".");
			String name = targetColumns.size() > 0 ? ((SelectItem) targetColumns.get(i)).getName() : sources.get(i);
			// There is no break, so if several table columns match ignoring case, the last one
			// wins.
			for (ColumnSchema column : tableColumns)
				if (column.getColumnName().equalsIgnoreCase(name))
					columns[i] = column;
			if (columns[i] == null)
				throw new BigQueryException("GoogleBigQuery", "The table " + target.getTable() + " has no column " + name + ".");
		}
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
