/*
 * Turns an insert statement and a row cursor into one multi-row INSERT whose values are positional
 * parameters. Callers set the rows, temp tables and statement, call build, and then read
 * getQueryParameters, which build fills as it walks the cursor. Each source column name is matched
 * to a cursor column and given a standard SQL type, and every cell becomes one typed parameter.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes a DML insert as one BigQuery standard SQL INSERT ... VALUES with the rows of the cursor: an
 * INSERT ... SELECT from an in-memory (#TEMP) table takes the selected columns of each row, an
 * INSERT ... VALUES its columns by name. Each value is a `?` marker; getQueryParameters gives the
 * values as positional query parameters, typed by the target's columns (the temp table registered
 * under the target's name) or else by the cursor's.
 */
public class InsertQueryBuilder extends SqlExpressionWriter {
	private RowCursor rows;
	private Hashtable<String, TempTableData> tempTables;
	private InsertStatement statement;
	private final StringBuilder parameters = new StringBuilder();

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
		// Source names: a star stands for every cursor column, and other select items count by
		// name. With no select the statement's columns are used, and with none at all every cursor
		// column.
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
		// With no explicit column list, the target columns are the source names, so sources and
		// columns line up one to one.
		if (columns.isEmpty()) {
			columns = new ArgumentList<SelectItem>();
			for (String name : sources)
				columns.add(new IdentifierArgument(name));
		}
		int[] index = new int[sources.size()];
		int[] types = new int[sources.size()];
		String[] bigQueryTypes = new String[sources.size()];
		TempTableData target = tempTables == null ? null : tempTables.get(statement.getTable().getTable().toLowerCase());
		for (int i = 0; i < index.length; i++) {
			index[i] = -1;
			// Names match ignoring case; the loop doesn't stop early, so with duplicate names the
			// last match is used.
			for (int j = 0; j < names.length; j++)
				if (names[j].equalsIgnoreCase(sources.get(i)))
					index[i] = j;
			if (index[i] < 0)
				throw new BigQueryException("GoogleBigQuery", "The source has no column " + sources.get(i) + ".");
			// Column i of the temp table types value i only when its column count equals the
			// number of sources; otherwise the cursor column's type is used.
			ColumnSchema column = target != null && target.getColumns().length == index.length ? target.getColumns()[i]
					: rows.getColumns()[index[i]];
			types[i] = column.getDataType();
			// query parameters take standard SQL type names (INT64, not the schema's INTEGER)
			bigQueryTypes[i] = new TypeNameMapper().mapType(StringUtils.valueOrDefault(column.getAttribute("other:dataType"),
					java.sql.JDBCType.valueOf(types[i]).getName()));
		}
		InsertStatement insert = new InsertStatement(null);
		insert.setTable(statement.getTable());
		insert.setColumns(columns);
		// Markers are numbered across all rows: two rows of three columns give markers 0 to 5 and
		// six parameters in that same order.
		int marker = 0;
		while (rows.next()) {
			Expression[] values = new Expression[index.length];
			for (int i = 0; i < index.length; i++) {
				values[i] = new ParameterArgument(marker++);
				JsonWriter p = new JsonWriter();
				p.beginObject().key("parameterType").beginObject().key("type").value(bigQueryTypes[i]).endObject()
						.key("parameterValue").beginObject().key("value").value(rows.getString(index[i], bigQueryTypes[i])).endObject().endObject();
				p.finish();
				// Each parameter is an object holding parameterType.type and parameterValue.value,
				// where the value is the cell as text for that type. Parameters are comma-joined
				// here and bracketed by getQueryParameters.
				parameters.append(parameters.length() > 0 ? "," : "").append(p.toString());
			}
			insert.getValues().add(values);
		}
		return writeStatement(insert);
	}

	/** The values of the rows built, as BigQuery's positional query parameters (JSON). */
	public String getQueryParameters() {
		return "[" + parameters + "]";
	}

	/** Lets go of the rows. */
	public void release() {
		rows = null;
		statement = null;
	}
}
