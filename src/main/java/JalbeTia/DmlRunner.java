/*
 * Decides for each DML statement whether to write it to the session's in-memory tables, hand it to
 * BulkDmlExecutor, or send it as one query job, and turns the outcome into an update count.
 * execute works on a copy of the settings and builds a BigQueryClient from it. On the bulk path
 * the executor shares the session's TableDataWriter, and execute afterwards reads failed rows from
 * its RESULT_TABLE and affected counts from the client's output. insertTemp and bindValues change
 * the parsed INSERT in place.
 */
package JalbeTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Runs the INSERT, UPDATE, DELETE and MERGE statements of a connection (StatementRunner hands them
 * here) and gives their update count:
 * <ul>
 * <li>INSERT into a #TEMP table keeps the rows in the connection's in-memory tables;</li>
 * <li>INSERT ... VALUES, INSERT ... SELECT from a #TEMP table or a client-side view, the bulk UPDATE
 * (UPDATE t (cols) SELECT ... FROM x#TEMP) and DELETE (DELETE FROM t WHERE EXISTS SELECT ... FROM
 * x#TEMP), and every statement under UseLegacySQL, go to BulkDmlExecutor with the InsertMode;</li>
 * <li>the other statements (UPDATE ... SET ... WHERE, DELETE ... WHERE, MERGE, and in InsertMode=DML an
 * INSERT ... SELECT from BigQuery tables) run as one DML query job.</li>
 * </ul>
 * A row the bulk writers report as failed makes the statement fail with its message.
 */
public class DmlRunner {

	/**
	 * Runs the statement with its `?` values and their java.sql.Types types. shared holds the connection's
	 * objects: "connection" (ConnectionProperties4), whose getTableWriter() keeps the in-memory tables
	 * between statements.
	 */
	public static ResultData execute(ConnectionProperties2 settings, HashMap<String, Object> shared, SqlStatement statement,
			Object[] parameters, int[] types) throws BigQueryException {
		ConnectionProperties4 session = (ConnectionProperties4) shared.get("connection");
		TableDataWriter tables = session.getTableWriter();
		// Later set calls for TableId, Query and QueryParameters go to this new object rather than
		// to settings.
		ConnectionProperties2 props = new ConnectionProperties2();
		props.copyFrom(settings);
		BaseConnection.setAccountInfo(props, null, null);
		BigQueryClient client = new BigQueryClient(props, shared);
		// Lower-cased so "DML" and "dml" compare the same; when unset, the mode is streaming.
		String insertMode = StringUtils.valueOrDefault(props.get("InsertMode"), "Streaming").toLowerCase();
		boolean legacy = StringUtils.toBoolean(props.get("UseLegacySQL"), false);
		InsertStatement insert = statement.getInsert();

		// A #TEMP target never reaches BigQuery and skips the bulk and legacy checks below.
		if (insert != null && ObjectNameUtils.isTempTable(insert.getTable().getTable()))
			return insertTemp(tables, insert, parameters);

		boolean bulk;
		// For example, an INSERT ... SELECT from a BigQuery table is not bulk under InsertMode=DML
		// and runs as a query, but under the default Streaming it is bulk. An INSERT ... VALUES is
		// always bulk.
		if (insert != null)
			bulk = insert.getSelect() == null || BulkDmlExecutor.isTempSource(insert.getSource().getTableName())
					|| !insertMode.equals("dml");
		else if (statement.getUpdate() != null)
			bulk = statement.getUpdate().getSource() != null;
		else
			bulk = statement.getDelete() != null && statement.getDelete().getSource() != null;
		// UseLegacySQL sends even non-bulk statements down the bulk path.
		if (!bulk && !legacy)
			return runQuery(client, props, statement, parameters, types);

		if (insert != null) {
			SchemaMapping table = insert.getTable();
			// A missing project or dataset is filled from the connection defaults before the
			// executor sees the table.
			insert.setTable(new SchemaMapping(StringUtils.valueOrDefault(table.getProject(), props.get("DataProjectId")),
					StringUtils.valueOrDefault(table.getDataset(), props.get("DatasetId")), table.getTable()));
			props.set("TableId", table.getTable());
			bindValues(insert, parameters);
		}
		BulkDmlExecutor executor = new BulkDmlExecutor(client, props, session, statement, null, insertMode);
		executor.setTempTables(tables.getTempTables());
		try {
			// Drops result rows left by an earlier statement, so only this statement's failures
			// are read below.
			tables.dropTable(TableDataWriter.RESULT_TABLE);
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
		// Under UseLegacySQL every statement goes through runInsertSelect.
		if (statement.getType() == StatementType.UPDATE && !legacy)
			executor.runBulkUpdate();
		else if (statement.getType() == StatementType.DELETE && !legacy)
			executor.runBulkDelete();
		else
			executor.runInsertSelect();

		int affected = 0;
		// When several output rows carry @affectedrows the last one wins; when none does, the
		// count stays 0.
		for (ConnectionProperties2 row : client.getOutput())
			if (row.get("@affectedrows") != null)
				affected = StringUtils.toInt(row.get("@affectedrows"), 0);
		ArrayList<String> errors = new ArrayList<String>();
		RowCursor results;
		try {
			results = tables.tableExists(TableDataWriter.RESULT_TABLE) ? tables.readTable(TableDataWriter.RESULT_TABLE) : null;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
		// A result row whose first column is ERROR has its message in column 2 and, for streaming
		// inserts, the row number in column 3. Two failed rows give "Row 3: msg; Row 7: msg".
		while (results != null && results.next())
			if ("ERROR".equals(results.getString(0)))
				errors.add((insertMode.equals("streaming") && insert != null ? "Row " + results.getString(3) + ": " : "")
						+ results.getString(2));
		if (!errors.isEmpty())
			throw new BigQueryException("GoogleBigQuery", String.join("; ", errors));
		return new ResultData(affected);
	}

	/** The statement as BigQuery standard SQL, run as one query job; its count of changed rows. */
	private static ResultData runQuery(BigQueryClient client, ConnectionProperties2 props, SqlStatement statement,
			Object[] parameters, int[] types) throws BigQueryException {
		SqlExpressionWriter writer = new SqlExpressionWriter(new TypeNameMapper());
		writer.setDefaultProject(props.get("DataProjectId"));
		writer.setDefaultDataset(props.get("DatasetId"));
		try {
			props.set("Query", writer.writeStatement(statement.getStatement()));
		} catch (BigQueryException e) {
			throw e;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
		// QueryParameters is set only when the statement has `?` values.
		if (parameters.length > 0)
			props.set("QueryParameters", StatementRunner.queryParameters(parameters, types));
		ConnectionProperties2[] results = client.execute(new QueryRequest(), props);
		// The count comes from the second result row; fewer than two rows give 0.
		return new ResultData(results.length > 1 ? StringUtils.toInt(results[1].get("affectedrows"), 0) : 0);
	}

	/** The `?` of the VALUES rows as the values given for them. */
	private static void bindValues(InsertStatement insert, Object[] parameters) {
		// Each VALUES row is an Expression array changed in place: a `?` whose index is 1 becomes
		// a constant holding parameters[1].
		for (Object row : insert.getValues()) {
			Expression[] values = (Expression[]) row;
			for (int i = 0; i < values.length; i++)
				if (values[i] instanceof ParameterArgument)
					values[i] = new ConstantArgument(new Value(parameters[((ParameterArgument) values[i]).getIndex()]));
		}
	}

	/** Adds the VALUES rows to the #TEMP table, which its first INSERT makes with the columns it names. */
	private static ResultData insertTemp(TableDataWriter tables, InsertStatement insert, Object[] parameters)
			throws BigQueryException {
		SchemaMapping table = insert.getTable();
		ArgumentList names = insert.getColumns();
		if (insert.getSelect() != null)
			throw new BigQueryException("GoogleBigQuery", "Rows are added to a #TEMP table with INSERT ... VALUES.");
		try {
			if (!tables.tableExists(table)) {
				// Without a column list the table's columns are unknown, so the first INSERT must
				// name them.
				if (names.isEmpty())
					throw new BigQueryException("GoogleBigQuery", "The first INSERT into " + table.getTable() + " must name its columns.");
				// Every column is created as a VARCHAR string, with 1-based ordinals.
				ColumnSchema[] columns = new ColumnSchema[names.size()];
				for (int i = 0; i < columns.length; i++) {
					String name = ((SelectItem) names.get(i)).getName();
					columns[i] = new ColumnSchema(null, null, table.getTable(), table.getTable(), name, name, "string",
							Types.VARCHAR, 0, 0, 0, 1, false, false, false, false, null, null, i + 1, false,
							new HashMap<String, String>());
				}
				tables.createTable(table, columns);
			}
			// Names are read back from the table, so later inserts may name a subset of the
			// columns in any order.
			String[] columns = tables.readTable(table).getColumnNames();
			for (Object item : insert.getValues()) {
				Expression[] values = (Expression[]) item;
				Vector<Object> row = new Vector<Object>();
				row.setSize(columns.length);
				for (int i = 0; i < values.length; i++) {
					int position = i;
					// With a column list, value i goes to the table column named by list entry i,
					// matched case-insensitively; without a list it goes to position i.
					if (!names.isEmpty()) {
						position = -1;
						for (int j = 0; j < columns.length; j++)
							if (columns[j].equalsIgnoreCase(((SelectItem) names.get(i)).getName()))
								position = j;
					}
					// An unmatched name, or more values than columns, fails the statement.
					if (position < 0 || position >= columns.length)
						throw new BigQueryException("GoogleBigQuery", "The table " + table.getTable() + " has no column "
								+ (names.isEmpty() ? "" + (i + 1) : ((SelectItem) names.get(i)).getName()) + ".");
					// Evaluated against an empty row map, with the statement's parameters.
					row.set(position, values[i].evaluate(new HashMap<String, Object>(), parameters));
				}
				tables.insertRow(table, row);
			}
		} catch (BigQueryException e) {
			throw e;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
		// The update count is the number of VALUES rows.
		return new ResultData(insert.getValues().size());
	}
}
