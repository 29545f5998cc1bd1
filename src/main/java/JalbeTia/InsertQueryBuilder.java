package JalbeTia;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes a DML insert as one BigQuery standard SQL INSERT ... VALUES with the rows of the cursor: an
 * INSERT ... SELECT from an in-memory (#TEMP) table takes the selected columns of each row, an
 * INSERT ... VALUES its columns by name. Values are typed by the target's columns (the temp table
 * registered under the target's name) or else by the cursor's.
 */
public class InsertQueryBuilder extends SqlExpressionWriter {
	private RowCursor rows;
	private Hashtable<String, TempTableData> tempTables;
	private InsertStatement statement;

	public InsertQueryBuilder(TypeNameMapper mapper) {
		super(mapper);
	}

	public void setRows(RowCursor rows) {
		this.rows = rows;
	}

	public void setTempTables(Hashtable<String, TempTableData> tempTables) {
		this.tempTables = tempTables;
	}

	public void setStatement(InsertStatement statement) {
		this.statement = statement;
	}

	public String build() throws Exception {
		String[] names = rows.getColumnNames();
		ArrayList<String> sources = new ArrayList<String>();
		if (statement.getSelect() != null) {
			for (SelectItem item : statement.getSelect().getColumns())
				if (item instanceof StarItem)
					java.util.Collections.addAll(sources, names);
				else
					sources.add(item.getName());
		} else {
			for (Object column : statement.getColumns())
				sources.add(((SelectItem) column).getName());
			if (sources.isEmpty())
				java.util.Collections.addAll(sources, names);
		}
		ArgumentList columns = statement.getColumns();
		if (columns.isEmpty()) {
			columns = new ArgumentList<SelectItem>();
			for (String name : sources)
				columns.add(new IdentifierArgument(name));
		}
		int[] index = new int[sources.size()];
		int[] types = new int[sources.size()];
		TempTableData target = tempTables == null ? null : tempTables.get(statement.getTable().getTable().toLowerCase());
		for (int i = 0; i < index.length; i++) {
			index[i] = -1;
			for (int j = 0; j < names.length; j++)
				if (names[j].equalsIgnoreCase(sources.get(i)))
					index[i] = j;
			if (index[i] < 0)
				throw new BigQueryException("GoogleBigQuery", "The source has no column " + sources.get(i) + ".");
			types[i] = target != null && target.getColumns().length == index.length ? target.getColumns()[i].getDataType()
					: rows.getColumns()[index[i]].getDataType();
		}
		InsertStatement insert = new InsertStatement(null);
		insert.setTable(statement.getTable());
		insert.setColumns(columns);
		while (rows.next()) {
			Expression[] values = new Expression[index.length];
			for (int i = 0; i < index.length; i++)
				values[i] = new ConstantArgument(new Value(typed(rows.getString(index[i]), types[i])));
			insert.getValues().add(values);
		}
		return writeStatement(insert);
	}

	/** Lets go of the rows. */
	public void release() {
		rows = null;
		statement = null;
	}

	private static Object typed(String text, int type) {
		if (text == null)
			return null;
		try {
			switch (type) {
			case Types.BIGINT: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.DECIMAL:
			case Types.NUMERIC: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
				return new BigDecimal(text.trim());
			case Types.BOOLEAN: case Types.BIT:
				return Boolean.valueOf(text.trim());
			}
		} catch (NumberFormatException e) {
			// written as text; the server says what is wrong with it
		}
		return text;
	}
}
