/*
 * Executes one statement for a connection and returns a ResultData. execute routes by kind: EXEC
 * goes to call, DML to DmlRunner, and DDL to ddl. A SELECT goes to selectFromScript when its table
 * has no dataset and a matching .rsd script exists; otherwise it goes through query and readTable.
 * Each path builds an input ConnectionProperties2 from the connection settings, copies the shared
 * attributes with its own PageProvider and StateStore added, and runs a ScriptRunner through a
 * BigQueryClient. One runner per connection lives in RUNNERS, so settings and shared objects
 * outlast a single statement.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a statement of a connection: a SELECT from one of ScriptRegistry's views and system tables
 * runs that script (GET) and is filtered, sorted and cut here; a SELECT from a BigQuery table runs
 * the sys_data script with the BigQuery SQL written from it (or, with QueryPassthrough, the
 * statement as given) and reads its pages. The rows become a ResultData, typed by the column rows
 * ("@isschema") the operations give.
 */
public class StatementRunner {
	/**
	 * Weak keys: an entry stays only while its connection object is strongly reachable elsewhere;
	 * after that, the collector may clear it.
	 */
	private static final Map<Object, StatementRunner> RUNNERS = Collections.synchronizedMap(new java.util.WeakHashMap<Object, StatementRunner>());
	/**
	 * The connection properties as strings. Each run copies them into its input first, so values a
	 * statement sets afterwards override them.
	 */
	private final ConnectionProperties2 settings = new ConnectionProperties2();
	/**
	 * Objects every script run sees (logger, audit logger, connection view). Each run gets a
	 * shallow copy with its own page and state entries added.
	 */
	private final HashMap<String, Object> shared = new HashMap<String, Object>();

	/** The runner of the connection, made on its first statement: what it keeps lives as long as the connection. */
	public static StatementRunner of(Object connection, Map<String, Object> properties, Logger logger) {
		// Locking the synchronized map itself makes the get-then-put one step, so two threads on
		// one connection cannot each create a runner.
		synchronized (RUNNERS) {
			StatementRunner runner = RUNNERS.get(connection);
			if (runner == null) {
				runner = new StatementRunner(properties, logger);
				RUNNERS.put(connection, runner);
			}
			return runner;
		}
	}

	public StatementRunner(Map<String, Object> properties, Logger logger) {
		// Null-valued properties are skipped; the others are stored by toString.
		for (Map.Entry<String, Object> e : properties.entrySet())
			if (e.getValue() != null)
				settings.set(e.getKey(), e.getValue().toString());
		BaseConnection.setAccountInfo(settings, null, null);
		if (logger != null)
			shared.put("logger", logger);
		// The AuditLogger gets the logger only when AuditMode is set; otherwise it gets null.
		shared.put("bigqueryaudit", new AuditLogger(StringUtils.isNullOrEmpty(settings.get("AuditMode")) ? null : logger));
		shared.put("connection", new ConnectionProperties4(settings, shared));
	}

	public ResultData execute(String sql, List<QueryParameter> parameters, int maxRows) throws BigQueryException {
		// each statement: a token past OAuthExpiresIn is got again
		OAuthClient.signIn(settings);
		// Values and java.sql.Types codes are split into parallel arrays by position. A null
		// parameter list gives empty arrays.
		Object[] values = new Object[parameters == null ? 0 : parameters.size()];
		int[] types = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = parameters.get(i).getValue();
			types[i] = parameters.get(i).getType();
		}
		// QueryPassthrough sends the text unparsed, with no project, dataset or table inputs and
		// no table for naming columns.
		if (StringUtils.toBoolean(settings.get("QueryPassthrough"), false))
			return readTable(null, null, sql, values, types, maxRows);
		SqlStatement statement = SqlParser.parse(sql);
		if (statement.getType() == StatementType.EXEC)
			return call(statement.getExec(), parameters, values, maxRows);
		switch (statement.getType()) {
		case INSERT:
		case UPDATE:
		case DELETE:
		case MERGE:
			return DmlRunner.execute(settings, shared, statement, values, types);
		case CREATE_TABLE:
		case ALTER_TABLE:
		case DROP_TABLE:
		case RENAME_TABLE:
			return ddl(statement);
		default:
			break;
		}
		// Any kind that is not routed above and is not a SELECT is refused here.
		if (statement.getType() != StatementType.SELECT)
			throw new BigQueryException("GoogleBigQuery", statement.getType() + " statements are not supported yet.");
		SelectQuery select = statement.getSelect();
		SchemaMapping table = select.getTableRef();
		// Only a name without a dataset is looked up as a script. A table named like a system view
		// but qualified by a dataset still reads from BigQuery.
		String script = table != null && table.getDataset() == null ? ScriptRunner.find(table.getTable(), ".rsd") : null;
		if (script != null)
			return selectFromScript(script, select, values, maxRows);
		// Project and dataset fall back to DataProjectId and DatasetId. They become the writer's
		// defaults and also the inputs for sys_data.
		String project = table != null && table.getProject() != null ? table.getProject() : settings.get("DataProjectId");
		String dataset = table != null && table.getDataset() != null ? table.getDataset() : settings.get("DatasetId");
		SqlExpressionWriter writer = new SqlExpressionWriter(new TypeNameMapper());
		writer.setDefaultProject(project);
		writer.setDefaultDataset(dataset);
		// UseLegacySQL defaults to true when it is absent.
		writer.setLegacy(StringUtils.toBoolean(settings.get("UseLegacySQL"), true));
		String query;
		// A BigQueryException from writing passes through unchanged; any other failure is wrapped,
		// so callers only ever see BigQueryException.
		try {
			query = query(select, writer);
		} catch (BigQueryException e) {
			throw e;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
		// readTable copies these inputs after the settings on every page, so they override the
		// connection's own DataProjectId and DatasetId.
		ConnectionProperties2 in = new ConnectionProperties2();
		in.set("DataProjectId", project);
		in.set("DatasetId", dataset);
		if (table != null)
			in.set("Table", table.getTable());
		in.set("isquery", "true");
		return readTable(in, table, query, values, types, maxRows);
	}

	/**
	 * The BigQuery SQL of a SELECT from a table: the select list and FROM as the writer writes them, the
	 * WHERE, ORDER BY, LIMIT and OFFSET as WhereClauseBuilder pushes them down to the table. Where the
	 * builder can't push them all exactly (an OR gives one query per branch), or the SELECT groups, is
	 * DISTINCT or orders by a select-list alias, the writer writes the whole statement.
	 */
	static String query(SelectQuery select, SqlExpressionWriter writer) throws Exception {
		// The ORDER BY predicate is added only when an ORDER BY exists, so the later contains
		// check can only fire for a real ORDER BY that stayed unwritten.
		List<Predicate> predicates = new ArrayList<Predicate>();
		if (select.getWhere() != null)
			predicates.add(select.getWhere());
		Predicate orderBy = new OrderByPredicate(select.getOrderBy());
		if (!select.getOrderBy().isEmpty())
			predicates.add(orderBy);
		// Index 0 is the FROM table and the joins follow. In the test below, the null check
		// short-circuits first so qualify never meets a null table, and qualify runs before the
		// builder because it binds each column to its table.
		List<SchemaMapping> tables = new ArrayList<SchemaMapping>(select.getJoins());
		tables.add(0, select.getTableRef());
		// the builder pushes LIMIT and OFFSET down to one table only
		if (select.getTableRef() == null || select.isDistinct() || !select.getGroupBy().isEmpty() || !qualify(predicates, select, tables)
				|| tables.size() > 1 && (select.getLimit() >= 0 || select.getOffset() >= 0))
			return writer.writeSelect(select);
		// Example: a single-table SELECT a FROM t WHERE x = 1 LIMIT 5 yields one clause string.
		// When that string is an exact match, it is appended to the writer's SELECT ... FROM.
		// Several strings, an inexact WHERE or an unwritten ORDER BY fall back to the full
		// statement.
		WhereClauseBuilder.QueryClauses clauses = new WhereClauseBuilder(select.getLimit(), select.getOffset(),
				new BigQueryDialect(writer).toContext()).buildQueryClauses(predicates, tables, null);
		// the builder takes the ORDER BY it writes out of the list
		if (clauses.getSql().length > 1 || (select.getWhere() != null && !clauses.isExactMatch()) || predicates.contains(orderBy))
			return writer.writeSelect(select);
		// Trimming covers an empty clause string, which would otherwise leave a trailing space.
		return (writer.writeSelectFrom(select) + " " + clauses.getSql()[0].trim()).trim();
	}

	/**
	 * Ties the columns of the conditions to the FROM and JOINed tables (the planner places a column by
	 * its table): those qualified by a table's name or alias, and those unqualified to the FROM table
	 * when it is the only one. False when one names a select-list alias, or is unqualified in a join.
	 */
	private static boolean qualify(List<Predicate> nodes, SelectQuery select, List<SchemaMapping> tables) {
		// Only SchemaField nodes carry columns. Every node's children are walked recursively, and
		// the first false ends the whole check.
		for (Predicate node : nodes) {
			if (node instanceof SchemaField) {
				ColumnReference c = ((SchemaField) node).getColumn();
				String t = c.getTable() == null ? null : c.getTable().getName();
				// An unqualified name equal to a select-list alias refers to the alias, not to any
				// table's column.
				for (SelectItem item : select.getColumns())
					if (t == null && c.getColumnName().equalsIgnoreCase(item.getAlias()))
						return false;
				if (t == null && tables.size() > 1)
					return false;
				// Every matching table is assigned in turn, so when a name matches several entries
				// the last one wins. With a single table, an unqualified column gets the FROM
				// table.
				for (SchemaMapping from : tables)
					if (t == null || t.equalsIgnoreCase(from.getTable()) || t.equalsIgnoreCase(from.getName()) || t.equalsIgnoreCase(from.getAlias()))
						c.setTable(from);
			}
			if (node.getChildren() != null && !qualify(node.getChildren(), select, tables))
				return false;
		}
		return true;
	}

	/** Runs the query through sys_data (GET), page after page. */
	private ResultData readTable(ConnectionProperties2 extra, SchemaMapping table, String query, Object[] values,
			int[] types, int maxRows) throws BigQueryException {
		// Attributes are made once for all pages, so the same PageProvider and StateStore carry
		// paging state from one GET to the next. A fresh input is built for each page.
		HashMap<String, Object> attributes = new HashMap<String, Object>(shared);
		PageProvider pages = new PageProvider();
		attributes.put("PAGEPROVIDER", pages);
		attributes.put("statestore", new StateStore());
		ScriptRunner script = new ScriptRunner(ScriptRegistry.forGoogleBigQuery().getScript("sys_data.rsd"));
		ArrayList<ConnectionProperties2> columns = null;
		ArrayList<ConnectionProperties2> rows = new ArrayList<ConnectionProperties2>();
		String token = null;
		do {
			ConnectionProperties2 in = new ConnectionProperties2();
			in.copyFrom(settings);
			if (extra != null)
				in.copyFrom(extra);
			in.set("Query", query);
			if (values.length > 0)
				in.set("QueryParameters", queryParameters(values, types));
			if (token != null)
				in.set("rows@next", token);
			// Clearing the token before each run means a page whose script sets no next token ends
			// the loop instead of repeating the last token.
			pages.setNextPageToken("");
			BigQueryClient client = new BigQueryClient(in, attributes);
			script.run("GET", client);
			ArrayList<ConnectionProperties2> pageColumns = new ArrayList<ConnectionProperties2>();
			// Schema rows are kept apart from data rows. Data past maxRows is dropped, and a
			// maxRows of zero or less keeps everything.
			for (ConnectionProperties2 row : client.getOutput()) {
				if (StringUtils.toBoolean(row.get("@isschema"), false))
					pageColumns.add(row);
				else if (maxRows <= 0 || rows.size() < maxRows)
					rows.add(row);
			}
			// Only the first page that carries schema rows defines the columns; schema rows on
			// later pages are ignored.
			if (columns == null && !pageColumns.isEmpty())
				columns = pageColumns;
			// Example: with maxRows 100 and pages of 80 rows, the first page keeps 80 and the
			// second keeps 20, and the loop stops even though a token remains.
			token = pages.getNextPageToken();
		} while (!StringUtils.isNullOrEmpty(token) && (maxRows <= 0 || rows.size() < maxRows));
		// No schema rows at all gives an empty column list, and every row then becomes an empty
		// array.
		if (columns == null)
			columns = new ArrayList<ConnectionProperties2>();
		ColumnSchema[] schema = new ColumnSchema[columns.size()];
		for (int i = 0; i < schema.length; i++)
			schema[i] = toColumn(columns.get(i), table, extra, i);
		ArrayList<Object[]> data = new ArrayList<Object[]>();
		// Values are looked up by each column's name and converted by its type name, so a data key
		// that no schema row names is dropped.
		for (ConnectionProperties2 row : rows) {
			Object[] rowValues = new Object[schema.length];
			for (int i = 0; i < schema.length; i++)
				rowValues[i] = ResultTypes.convert(row.get(schema[i].getColumnName()), schema[i].getTypeName());
			data.add(rowValues);
		}
		return new ResultData(schema, data);
	}

	private static ColumnSchema toColumn(ConnectionProperties2 row, SchemaMapping table, ConnectionProperties2 extra,
			int index) {
		// Keys prefixed other: become extra attributes. DataTypeName defaults to string, and
		// TableName falls back to the statement's table. Project and dataset come only from the
		// extra inputs, so a passthrough column has neither.
		HashMap<String, String> attrs = new HashMap<String, String>();
		for (String key : row.keys())
			if (key.startsWith("other:"))
				attrs.put(key, row.get(key));
		String type = StringUtils.valueOrDefault(row.get("DataTypeName"), "string");
		String name = row.get("ColumnName");
		String tableName = StringUtils.valueOrDefault(row.get("TableName"), table == null ? null : table.getTable());
		return new ColumnSchema(extra == null ? null : extra.get("DataProjectId"), extra == null ? null : extra.get("DatasetId"),
				tableName, tableName, name, name, type, ResultTypes.sqlType(type), StringUtils.toInt(row.get("ColumnSize"), 0),
				StringUtils.toInt(row.get("Precision"), 0), StringUtils.toInt(row.get("Scale"), 0),
				StringUtils.toBoolean(row.get("Required"), false) ? 0 : 1, StringUtils.toBoolean(row.get("IsKey"), false),
				StringUtils.toBoolean(row.get("IsReadOnly"), false), false, false, row.get("Description"), null, index + 1,
				false, attrs);
	}

	/** BigQuery's positional query parameters for the values, typed by their Java class; a NULL by its java.sql.Types type. */
	static String queryParameters(Object[] values, int[] types) {
		// Builds a JSON array with one object per value, holding parameterType.type and
		// parameterValue.value. The type starts as STRING, with the value's toString as the text.
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			String type = "STRING";
			String text = v == null ? null : v.toString();
			// For a null, the java.sql.Types code is mapped to a BigQuery type name, and only the
			// listed names are kept. For a non-null value, nullType is empty and cannot match, so
			// the class checks decide.
			String nullType = v == null ? new TypeNameMapper().mapType(java.sql.JDBCType.valueOf(types[i]).getName()) : "";
			// Example for the BigDecimal branch: 1.50 strips to 1.5 with scale 1 and is NUMERIC;
			// 0.0000000001 has scale 10 and is BIGNUMERIC.
			if (nullType.matches("INT64|FLOAT64|NUMERIC|BOOL|BYTES|DATE|TIME|TIMESTAMP"))
				type = nullType;
			else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
				type = "INT64";
			else if (v instanceof Double || v instanceof Float)
				type = "FLOAT64";
			else if (v instanceof BigDecimal) // a value NUMERIC can't hold (more than 9 decimals or 29 digits) is a BIGNUMERIC
				type = ((BigDecimal) v).stripTrailingZeros().scale() > 9 || ((BigDecimal) v).abs().compareTo(BigDecimal.TEN.pow(29)) >= 0 ? "BIGNUMERIC" : "NUMERIC";
			else if (v instanceof Boolean)
				type = "BOOL";
			else if (v instanceof java.sql.Timestamp) {
				// A Timestamp is sent as Instant.toString, an ISO-8601 UTC instant ending in Z.
				// Date and Time keep their own toString text.
				type = "TIMESTAMP";
				text = ((java.sql.Timestamp) v).toInstant().toString();
			} else if (v instanceof java.sql.Date)
				type = "DATE";
			else if (v instanceof java.sql.Time)
				type = "TIME";
			else if (v instanceof byte[]) {
				type = "BYTES";
				// Bytes travel as standard Base64 text.
				text = java.util.Base64.getEncoder().encodeToString((byte[]) v);
			}
			// A comma goes before every object but the first, since sb holds only "[" until then.
			if (sb.length() > 1)
				sb.append(',');
			JsonWriter p = new JsonWriter();
			p.beginObject().key("parameterType").beginObject().key("type").value(type).endObject().key("parameterValue")
					.beginObject().key("value").value(text).endObject().endObject();
			p.finish();
			sb.append(p.toString());
		}
		return sb.append(']').toString();
	}

	/** Runs a view's or system table's script with the WHERE's equalities as inputs, then filters, sorts and cuts. */
	private ResultData selectFromScript(String text, SelectQuery select, Object[] values, int maxRows)
			throws BigQueryException {
		// The WHERE's equalities become script inputs so the script can narrow its own fetch.
		// Every row is still tested against the whole WHERE below, because the inputs cover only
		// AND-ed equalities.
		ScriptRunner script = new ScriptRunner(text);
		ConnectionProperties2 in = new ConnectionProperties2();
		in.copyFrom(settings);
		addInputs(select.getWhere(), values, in);
		HashMap<String, Object> attributes = new HashMap<String, Object>(shared);
		attributes.put("PAGEPROVIDER", new PageProvider());
		attributes.put("statestore", new StateStore());
		BigQueryClient client = new BigQueryClient(in, attributes);
		script.run("GET", client);
		for (ConnectionProperties2 row : client.getOutput()) {
			// the names a schema has in the source are its names here
			if (row.getCount("CatalogName") == 0 && row.getCount("BaseCatalogName") > 0)
				row.set("CatalogName", row.get("BaseCatalogName"));
			if (row.getCount("SchemaName") == 0 && row.getCount("BaseSchemaName") > 0)
				row.set("SchemaName", row.get("BaseSchemaName"));
		}

		// the columns the script declares, or those its rows give
		LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();
		// A declared name loses its # marks. When nothing is declared, or when the script takes
		// any input, keys seen in the rows are added as string columns; @-prefixed keys and names
		// already present in any case are skipped.
		for (ScriptRunner.Column c : script.getColumns())
			types.put(c.name.replace("#", ""), c.type);
		if (types.isEmpty() || script.takesAnyInput())
			for (ConnectionProperties2 row : client.getOutput())
				for (String key : row.keys())
					if (!key.startsWith("@") && !containsIgnoreCase(types, key))
						types.put(key, "string");
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (ConnectionProperties2 row : client.getOutput()) {
			// A case-insensitive map lets the WHERE, ORDER BY and select items find a column in
			// any case. Each value is converted by its column type first.
			Map<String, Object> r = new java.util.TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, String> c : types.entrySet())
				r.put(c.getKey(), ResultTypes.convert(row.get(c.getKey()), c.getValue()));
			if (select.getWhere() == null || select.getWhere().matches(r, values))
				rows.add(r);
		}
		sort(rows, select, values);
		// Example: with 12 rows, OFFSET 10 LIMIT 5 gives from 10 and to 12, so two rows; OFFSET 20
		// makes from >= to, so no rows. A negative offset counts as 0, and maxRows caps the count
		// after the offset.
		int from = Math.max(0, select.getOffset());
		int to = select.getLimit() >= 0 ? Math.min(rows.size(), from + select.getLimit()) : rows.size();
		if (maxRows > 0)
			to = Math.min(to, from + maxRows);
		List<Map<String, Object>> kept = from >= to ? Collections.<Map<String, Object>>emptyList() : rows.subList(from, to);

		// the select list
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Expression> items = new ArrayList<Expression>();
		for (SelectItem item : select.getColumns()) {
			// A star expands to every known column in map order, declared columns first. Its slot
			// holds null so the value is read by name.
			if (item instanceof StarItem) {
				for (String c : types.keySet()) {
					names.add(c);
					items.add(null);
				}
			} else {
				names.add(item.getName());
				items.add(item);
			}
		}
		ArrayList<Object[]> data = new ArrayList<Object[]>();
		for (Map<String, Object> r : kept) {
			Object[] v = new Object[names.size()];
			for (int i = 0; i < v.length; i++)
				v[i] = items.get(i) == null ? r.get(names.get(i)) : items.get(i).evaluate(r, values);
			data.add(v);
		}
		ColumnSchema[] columns = new ColumnSchema[names.size()];
		for (int i = 0; i < columns.length; i++) {
			// Types are worked out after the rows, so an expression column can take its type from
			// its first non-null value.
			String type = typeOf(types, names.get(i), items.get(i), data, i);
			columns[i] = new ColumnSchema(null, null, script.getTitle(), script.getTitle(), names.get(i), names.get(i), type,
					ResultTypes.sqlType(type), 0, 0, 0, 1, false, true, false, false, null, null, i + 1, false, null);
		}
		return new ResultData(columns, data);
	}

	private static boolean containsIgnoreCase(Map<String, String> map, String key) {
		for (String k : map.keySet())
			if (k.equalsIgnoreCase(key))
				return true;
		return false;
	}

	/**
	 * A star column or a plain column reference takes its declared or discovered type by name.
	 * Otherwise the first non-null value decides: Integer or Long gives long, BigDecimal gives
	 * decimal, any other number gives double, and all-null gives string.
	 */
	private static String typeOf(Map<String, String> types, String name, Expression item, List<Object[]> data, int i) {
		if (item == null || (item instanceof SelectItem && ((SelectItem) item).getExpression() instanceof ColumnReference))
			for (Map.Entry<String, String> c : types.entrySet())
				if (c.getKey().equalsIgnoreCase(item == null ? name
						: ((ColumnReference) ((SelectItem) item).getExpression()).getColumnName()))
					return c.getValue();
		for (Object[] row : data) {
			Object v = row[i];
			if (v instanceof Long || v instanceof Integer)
				return "long";
			if (v instanceof Number)
				return v instanceof BigDecimal ? "decimal" : "double";
			if (v instanceof Boolean)
				return "boolean";
			if (v != null)
				return "string";
		}
		return "string";
	}

	/** The column = value (or ?) conditions joined by AND become inputs of the script. */
	private static void addInputs(Predicate where, Object[] values, ConnectionProperties2 in) throws BigQueryException {
		// Only AND is descended. Any other node adds nothing, so its columns are left to the row
		// filter.
		if (where instanceof BinaryPredicate && ((BinaryPredicate) where).getOperator() == LogicalOperator.And) {
			addInputs(((BinaryPredicate) where).getLeft(), values, in);
			addInputs(((BinaryPredicate) where).getRight(), values, in);
		} else if (where instanceof LeafPredicate && (((LeafPredicate) where).getOperator() == ComparisonOperator.EQUAL
				|| ((LeafPredicate) where).getOperator() == ComparisonOperator.LIKE)) {
			LeafPredicate leaf = (LeafPredicate) where;
			Expression left = leaf.getLeft();
			Expression right = leaf.getRight();
			if (left instanceof SelectItem && ((SelectItem) left).getExpression() instanceof ColumnReference)
				left = ((SelectItem) left).getExpression();
			// The right side must be a constant or a ? marker. It is evaluated against an empty
			// row, so it needs no column value, and a null result adds no input.
			if (left instanceof ColumnReference && right != null && (right.isConstant() || right instanceof ParameterArgument)) {
				Object v = right.evaluate(new HashMap<String, Object>(), values);
				// a LIKE pattern is an input only when it has no wildcard
				if (v != null && (leaf.getOperator() == ComparisonOperator.EQUAL || !v.toString().matches(".*[%_].*")))
					in.set(((ColumnReference) left).getColumnName(), v.toString());
			}
		}
	}

	private static void sort(ArrayList<Map<String, Object>> rows, SelectQuery select, final Object[] values)
			throws BigQueryException {
		if (select.getOrderBy().isEmpty())
			return;
		// Keys are evaluated once per row before sorting, because evaluate throws a checked
		// exception that a Comparator cannot throw.
		final ArrayList<Object[]> keys = new ArrayList<Object[]>();
		for (Map<String, Object> r : rows) {
			Object[] k = new Object[select.getOrderBy().size()];
			for (int i = 0; i < k.length; i++)
				k[i] = select.getOrderBy().get(i).getExpression().evaluate(r, values);
			keys.add(k);
		}
		Integer[] order = new Integer[rows.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		// Arrays.sort on objects is stable, so rows with equal keys keep the script's order. DESC
		// negates only the deciding comparison.
		java.util.Arrays.sort(order, (a, b) -> {
			for (int i = 0; i < select.getOrderBy().size(); i++) {
				int c = compare(keys.get(a)[i], keys.get(b)[i]);
				if (c != 0)
					return select.getOrderBy().get(i).isDescending() ? -c : c;
			}
			return 0;
		});
		ArrayList<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
		for (Integer i : order)
			sorted.add(rows.get(i));
		rows.clear();
		rows.addAll(sorted);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		// In ascending order, nulls sort before any value.
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Numbers of different classes compare by value through their text, so Integer 2 and
		// Double 2.0 are equal.
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		// Any other mix falls back to a case-insensitive text comparison.
		return a.toString().compareToIgnoreCase(b.toString());
	}

	/**
	 * Runs a stored procedure (a .rsb script): positional arguments fill its inputs in order, named
	 * ones (and named JDBC parameters) by name, defaults the rest. With ValidateStoredProcedureParameters
	 * a missing required input is an error. Its output rows are the result; the first row also gives
	 * the output parameters.
	 */
	private ResultData call(ExecStatement exec, List<QueryParameter> parameters, Object[] values, int maxRows)
			throws BigQueryException {
		// Inputs are layered in order: declared defaults, then EXEC arguments, then named JDBC
		// parameters, with each later layer overriding the earlier ones.
		String text = ScriptRunner.find(exec.getProcedureName(), ".rsb");
		if (text == null)
			throw new BigQueryException("GoogleBigQuery", "Stored procedure not found: " + exec.getProcedureName());
		ScriptRunner script = new ScriptRunner(text);
		ConnectionProperties2 in = new ConnectionProperties2();
		in.copyFrom(settings);
		for (ScriptRunner.Column c : script.getInputs())
			if (c.defaultValue != null)
				in.set(c.name, c.defaultValue);
		// position counts only unnamed arguments that feed an input. Example: with inputs A and B,
		// EXEC p 1, @B = 2 sets A to 1 and B to 2.
		int position = 0;
		for (ArgumentType argument : exec.getArguments()) {
			String name;
			Object value;
			if (argument instanceof IdentifierArgument) {
				name = ((IdentifierArgument) argument).getColumnName();
				value = ((IdentifierArgument) argument).getAssignedValue().evaluate(new HashMap<String, Object>(), values);
			} else {
				// parameters.get is reached only when values is non-empty, which means the
				// parameter list is non-null.
				if (argument instanceof ParameterArgument && ((ParameterArgument) argument).getIndex() < values.length
						&& parameters.get(((ParameterArgument) argument).getIndex()).getDirection() == QueryParameter.OUT)
					continue; // an output parameter's marker gives no input
				name = position < script.getInputs().size() ? script.getInputs().get(position).name : null;
				position++;
				value = ((Expression) argument).evaluate(new HashMap<String, Object>(), values);
			}
			if (name == null)
				throw new BigQueryException("GoogleBigQuery", "Too many arguments for the stored procedure " + script.getTitle() + ".");
			// A leading @ is dropped so that @name and name set the same input. A null value
			// leaves the default or the earlier value in place.
			if (name.startsWith("@"))
				name = name.substring(1);
			if (value != null)
				in.set(name, value.toString());
		}
		if (parameters != null)
			for (QueryParameter p : parameters)
				if (p.getName() != null && p.getValue() != null && p.getDirection() != QueryParameter.OUT)
					in.set(p.getName().startsWith("@") ? p.getName().substring(1) : p.getName(), p.getValue().toString());
		// Required inputs are checked only with ValidateStoredProcedureParameters, and an empty
		// value counts as missing.
		if (StringUtils.toBoolean(settings.get("ValidateStoredProcedureParameters"), false))
			for (ScriptRunner.Column c : script.getInputs())
				if (c.required && StringUtils.isNullOrEmpty(in.get(c.name)))
					throw new BigQueryException("GoogleBigQuery", "The stored procedure " + script.getTitle()
							+ " requires the parameter " + c.name + ".");
		HashMap<String, Object> attributes = new HashMap<String, Object>(shared);
		attributes.put("PAGEPROVIDER", new PageProvider());
		attributes.put("statestore", new StateStore());
		BigQueryClient client = new BigQueryClient(in, attributes);
		script.run("GET", client);

		// The columns are the declared outputs, or else the non-@ keys of the rows in first-seen
		// order; all of them are typed as string.
		ArrayList<String> names = new ArrayList<String>();
		for (ScriptRunner.Column c : script.getOutputs())
			names.add(c.name);
		if (names.isEmpty())
			for (ConnectionProperties2 row : client.getOutput())
				for (String key : row.keys())
					if (!key.startsWith("@") && !names.contains(key))
						names.add(key);
		ColumnSchema[] columns = new ColumnSchema[names.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = new ColumnSchema(null, null, script.getTitle(), script.getTitle(), names.get(i), names.get(i), "string",
					java.sql.Types.VARCHAR, 0, 0, 0, 1, false, true, false, false, null, null, i + 1, false, null);
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (ConnectionProperties2 row : client.getOutput()) {
			if (maxRows > 0 && rows.size() >= maxRows)
				break;
			Object[] v = new Object[columns.length];
			for (int i = 0; i < v.length; i++)
				v[i] = row.get(names.get(i));
			rows.add(v);
		}
		ResultData result = new ResultData(columns, rows);
		// Each column's output parameter is its value in the first row, or null when no row came
		// back.
		for (int i = 0; i < columns.length; i++)
			result.getOutputParameters().put(names.get(i), rows.isEmpty() ? null : rows.get(0)[i]);
		return result;
	}

	/**
	 * CREATE TABLE, ALTER TABLE ... ADD and DROP TABLE run the sys_tables script (POST, MERGE,
	 * DELETE) with the table and its column definitions (ColumnName#, ColumnType#, BigQuery's type
	 * names); a rename runs BigQuery's ALTER TABLE ... RENAME TO as a query job.
	 */
	private ResultData ddl(SqlStatement statement) throws BigQueryException {
		// A rename takes its table from its own getter, and the other kinds use getTableRef.
		// Project and dataset default the same way as in execute.
		BaseStatement ddl = statement.getStatement();
		SchemaMapping table = ddl instanceof RenameTableStatement ? ((RenameTableStatement) ddl).getTable() : ddl.getTableRef();
		ConnectionProperties2 in = new ConnectionProperties2();
		in.copyFrom(settings);
		String project = table.getProject() != null ? table.getProject() : settings.get("DataProjectId");
		String dataset = table.getDataset() != null ? table.getDataset() : settings.get("DatasetId");
		in.set("DataProjectId", project);
		in.set("DatasetId", dataset);
		in.set("TableId", table.getTable());
		in.set("TableName", table.getTable());
		HashMap<String, Object> attributes = new HashMap<String, Object>(shared);
		attributes.put("PAGEPROVIDER", new PageProvider());
		attributes.put("statestore", new StateStore());
		BigQueryClient client = new BigQueryClient(in, attributes);
		if (ddl instanceof RenameTableStatement) {
			String target = ((Expression) ddl.getArguments().get(0)).getConstantValue().toString();
			in.set("Query", "ALTER TABLE `" + project + "." + dataset + "." + table.getTable() + "` RENAME TO `" + target + "`");
			in.set("IsDML", "true");
			in.set("UseLegacySQL", "false");
			ConnectionProperties2 job = client.execute(new BigQueryQueryJob(), in)[0];
			// The job is polled until its state is DONE, sleeping PollingInterval seconds between
			// fetches (1 when unset) and sending the JobId and Region from the last response.
			while (!"DONE".equalsIgnoreCase(job.get("status_state"))) {
				in.set("JobId", job.get("JobId"));
				in.set("Region", job.get("Region"));
				try {
					Thread.sleep(StringUtils.toInt(settings.get("PollingInterval"), 1) * 1000L);
				} catch (InterruptedException e) {
					throw new BigQueryException("GoogleBigQuery", "Polling interval interrupted.", e);
				}
				job = client.execute(new JobFetchCommand(), in)[0];
			}
			// A finished job that carries an error message is reported as a failure.
			if (job.get("status_errorResult_message") != null)
				throw new BigQueryException("GoogleBigQuery", job.get("status_errorResult_message"));
			return new ResultData(0);
		}
		TypeNameMapper mapper = new TypeNameMapper();
		for (ArgumentType argument : ddl.getArguments()) {
			if (!(argument instanceof ColumnDefinition))
				continue;
			// Example: a mapped type NUMERIC(10,2) is cut to NUMERIC, and INT64 becomes INTEGER.
			// add keeps one ColumnName and one ColumnType entry per column, in definition order.
			String type = mapper.mapType(((ColumnDefinition) argument).getTypeName());
			int paren = type.indexOf('(');
			type = paren < 0 ? type : type.substring(0, paren);
			// the REST API's names of the types
			type = type.equals("INT64") ? "INTEGER" : type.equals("FLOAT64") ? "FLOAT" : type.equals("BOOL") ? "BOOLEAN" : type;
			in.add("ColumnName", ((ColumnDefinition) argument).getName());
			in.add("ColumnType", type);
		}
		// CREATE maps to POST and ALTER to MERGE; any other kind that reaches here, a DROP, maps
		// to DELETE.
		String method = statement.getType() == StatementType.CREATE_TABLE ? "POST"
				: statement.getType() == StatementType.ALTER_TABLE ? "MERGE" : "DELETE";
		new ScriptRunner(ScriptRegistry.forGoogleBigQuery().getScript("sys_tables.rsd")).run(method, client);
		return new ResultData(0);
	}
}
