/*
 * Each catalog call becomes a SELECT on a sys_* view, and each view row is reshaped into the
 * column order that JDBC prescribes. select adds a WHERE term for each non-null filter and runs
 * the query on the connection. It wraps every raw row in a Row that looks values up by view column
 * name, and passes it to the calling method's RowMapper, which returns the JDBC row or null to
 * drop it. The kept rows and a schema built by columns() become a ResultSet from the connection's
 * class factory. getPrimaryKeys and getIndexInfo keep running positions through positionIn, which
 * needs the rows of one group to be adjacent.
 */
package JalbeTia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * DatabaseMetaData of a connection: the catalog methods query the driver's sys_* views with their
 * filters as parameters and give the rows under the JDBC column names; the rest are constants.
 * The product names and versions come from the driver's subclass.
 */
public abstract class JdbcDatabaseMetaData implements DatabaseMetaData {
	/**
	 * JDBC column names that columns() declares as INTEGER. NON_UNIQUE is the only BOOLEAN, and
	 * every other name is VARCHAR, so a new integer-valued JDBC column must be listed here or it
	 * is typed as text. The set applies across all results, so names such as TYPE or SCOPE are
	 * INTEGER wherever they appear.
	 */
	private static final HashSet<String> INT_COLUMNS = new HashSet<String>(Arrays.asList("DATA_TYPE", "COLUMN_SIZE",
			"BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
			"CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "KEY_SEQ", "TYPE", "CARDINALITY", "PAGES", "COLUMN_TYPE",
			"PRECISION", "LENGTH", "SCALE", "RADIX", "PROCEDURE_TYPE", "SOURCE_DATA_TYPE", "SCOPE", "PSEUDO_COLUMN",
			"UPDATE_RULE", "DELETE_RULE", "DEFERRABILITY", "MAX_LEN", "FUNCTION_TYPE", "BASE_TYPE", "ATTR_SIZE"));

	/**
	 * Runs the view queries, supplies the class factory for result sets, and answers
	 * getConnection, getURL and isReadOnly.
	 */
	private final JdbcConnection connection;

	public JdbcDatabaseMetaData(JdbcConnection connection) {
		this.connection = connection;
	}

	/** One row of a sys_* view, read by column name. */
	protected interface Row {
		Object get(String column) throws SQLException;
	}

	/**
	 * Implemented by a lambda in each catalog method; returning null is how those methods drop
	 * rows that the SQL filters cannot exclude, such as table types outside the requested list or
	 * non-key columns.
	 */
	protected interface RowMapper {
		/** The JDBC row for the sys_* row, the n-th (from 1) of the result; null leaves it out. */
		Object[] map(Row row, int n) throws SQLException;
	}

	/**
	 * Builds the result schema in the order of the names, each column marked columnNullable. The
	 * type is chosen by name: columns("TABLE_CAT", "KEY_SEQ", "NON_UNIQUE") gives VARCHAR, INTEGER
	 * and BOOLEAN.
	 */
	private static ColumnSchema[] columns(String... names) {
		ColumnSchema[] columns = new ColumnSchema[names.length];
		for (int i = 0; i < names.length; i++) {
			int type = INT_COLUMNS.contains(names[i]) ? Types.INTEGER : names[i].equals("NON_UNIQUE") ? Types.BOOLEAN : Types.VARCHAR;
			columns[i] = new ColumnSchema(null, null, null, null, names[i], names[i], null, type, 0, 0, 0,
					DatabaseMetaData.columnNullable, false, true, false, false, null, null, i + 1, false, null);
		}
		return columns;
	}

	/**
	 * Each Object[] in rows must hold one value per column, in column order.
	 */
	private ResultSet resultSet(ColumnSchema[] columns, List<Object[]> rows) throws SQLException {
		return this.connection.getClassFactory().createResultSet(new ResultData(columns, rows), this.connection);
	}

	/** A result with the JDBC columns and no rows. */
	protected ResultSet empty(String... names) throws SQLException {
		return resultSet(columns(names), new ArrayList<Object[]>());
	}

	/**
	 * Queries the sys_* view with the filters, pairs of a column with its operator and a value (a null
	 * value adds no filter: '=' for names, LIKE for patterns), and maps its rows to the JDBC columns.
	 */
	protected ResultSet select(String view, String[] filters, String[] names, RowMapper mapper) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + view);
		List<QueryParameter> parameters = new ArrayList<QueryParameter>();
		// Filters come in pairs, so the array length must be even. A null value skips its pair,
		// and each parameter number comes from the count already added, so the numbers stay
		// 1-based and consecutive. getSchemas("p", "d%") yields SELECT * FROM sys_schemas WHERE
		// CatalogName = ? AND SchemaName LIKE ? with ?1 = p and ?2 = d%, while getSchemas("p",
		// null) yields only WHERE CatalogName = ? with ?1 = p.
		for (int i = 0; i < filters.length; i += 2) {
			if (filters[i + 1] != null) {
				sql.append(parameters.isEmpty() ? " WHERE " : " AND ").append(filters[i]).append(" ?");
				parameters.add(new QueryParameter(null, parameters.size() + 1, filters[i + 1], Types.VARCHAR));
			}
		}
		ResultData data = this.connection.execute(sql.toString(), parameters, 0);
		// Lookups by name go through the schema of the view's own result, so a mapper does not
		// depend on the order of the view's columns.
		ResultSchema schema = new ResultSchema(data.getColumns());
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] values : data.getRows()) {
			// findColumn gives a 1-based index, hence index - 1. A column the view lacks reads as
			// null instead of failing, and the mappers treat that as an absent value, as with a
			// missing IsNullable or Ordinal.
			Row row = column -> {
				int index = schema.findColumn(column);
				return index < 0 ? null : values[index - 1];
			};
			// n counts only the rows kept so far, not the view rows read: if the mapper drops the
			// first view row, the next row is passed n = 1. getColumns and getProcedureColumns use
			// n as the fallback ORDINAL_POSITION.
			Object[] mapped = mapper.map(row, rows.size() + 1);
			if (mapped != null) {
				rows.add(mapped);
			}
		}
		// The JDBC columns come from names and not from the view, so every array a mapper returns
		// must match names in length and order.
		return resultSet(columns(names), rows);
	}

	/** The 1-based position of a row in its group (a table's key, an index), starting again at 1 when the group changes. */
	private static int positionIn(String group, String[] lastGroup, int[] position) {
		// The state lives in one-element arrays because the mapper lambdas cannot reassign
		// captured locals, and each caller creates fresh arrays per call. Rows of one group must
		// be adjacent: groups p.d1.a, p.d1.a, p.d1.b give 1, 2, 1, but p.d1.a, p.d1.b, p.d1.a give
		// 1, 1, 1.
		if (!group.equals(lastGroup[0])) {
			lastGroup[0] = group;
			position[0] = 0;
		}
		return ++position[0];
	}

	/**
	 * Null stays null, so optional numeric view columns come out as SQL NULL. Any other value goes
	 * through JdbcResultSet.asNumber and is narrowed with intValue.
	 */
	private static Integer asInt(Object v) throws SQLException {
		return v == null ? null : JdbcResultSet.asNumber(v).intValue();
	}

	public ResultSet getCatalogs() throws SQLException {
		// With no filters, every row of sys_catalogs becomes one TABLE_CAT row.
		return select("sys_catalogs", new String[0], new String[] {"TABLE_CAT"},
				(r, n) -> new Object[] {r.get("CatalogName")});
	}

	public ResultSet getSchemas() throws SQLException {
		// A null catalog and a null pattern add no filter, so every schema is listed.
		return getSchemas(null, null);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return select("sys_schemas", new String[] {"CatalogName =", catalog, "SchemaName LIKE", schemaPattern},
				new String[] {"TABLE_SCHEM", "TABLE_CATALOG"},
				(r, n) -> new Object[] {r.get("SchemaName"), r.get("CatalogName")});
	}

	public ResultSet getTableTypes() throws SQLException {
		// seen belongs to this call only and keeps first-seen order. A type already in it maps to
		// null, so each distinct TableType appears once. The whole of sys_tables is read, because
		// the query has no filter.
		List<Object> seen = new ArrayList<Object>();
		return select("sys_tables", new String[0], new String[] {"TABLE_TYPE"}, (r, n) -> {
			Object type = r.get("TableType");
			if (seen.contains(type)) {
				return null;
			}
			seen.add(type);
			return new Object[] {type};
		});
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// The type list is checked per row after the query, not in SQL. A null types array keeps
		// every table. An empty array keeps none, since contains is then false for every row.
		// Matching uses equals, so {"TABLE"} keeps a TableType of TABLE but not one of table.
		List<String> typeList = types == null ? null : Arrays.asList(types);
		// The catalog is compared with '=', while the schema and table name use LIKE, so their %
		// and _ act as wildcards.
		return select("sys_tables", new String[] {"CatalogName =", catalog, "SchemaName LIKE", schemaPattern, "TableName LIKE", tableNamePattern},
				new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"},
				(r, n) -> typeList != null && !typeList.contains(r.get("TableType")) ? null
						: new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("TableType"), r.get("Description"), null, null, null, null, null});
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return select("sys_tablecolumns", new String[] {"CatalogName =", catalog, "SchemaName LIKE", schemaPattern, "TableName LIKE", tableNamePattern, "ColumnName LIKE", columnNamePattern},
				new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX",
						"NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
						"SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN"},
				(r, n) -> {
					// A missing IsNullable counts as nullable. The same flag sets both NULLABLE
					// and IS_NULLABLE, so the two always agree.
					boolean nullable = r.get("IsNullable") == null || JdbcResultSet.asBoolean(r.get("IsNullable"));
					Object ordinal = r.get("Ordinal");
					// Length fills both COLUMN_SIZE and CHAR_OCTET_LENGTH, NumericScale becomes
					// DECIMAL_DIGITS, and NUM_PREC_RADIX is fixed at 10. Without an Ordinal,
					// ORDINAL_POSITION is the row's position in this whole result, so across
					// several tables it keeps counting instead of restarting. IS_GENERATEDCOLUMN
					// is always NO.
					return new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), asInt(r.get("DataType")), r.get("DataTypeName"),
							asInt(r.get("Length")), null, asInt(r.get("NumericScale")), 10, nullable ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls,
							r.get("Description"), null, null, null, asInt(r.get("Length")), ordinal == null ? n : asInt(ordinal), nullable ? "YES" : "NO",
							null, null, null, null, JdbcResultSet.asBoolean(r.get("IsAutoIncrement")) ? "YES" : "NO", "NO"};
				});
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		int[] keySeq = new int[1];
		String[] lastTable = new String[1];
		// Unlike getTables, every filter here is '=', so a null table lists the keys of every
		// table in the schema, and a % in the table name is compared as a plain character.
		return select("sys_tablecolumns", new String[] {"CatalogName =", catalog, "SchemaName =", schema, "TableName =", table},
				new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"},
				(r, n) -> {
					// Non-key columns return before positionIn runs, so they do not advance
					// KEY_SEQ: with keys k and dt on a and s on b, the sequence is 1, 2, 1.
					// PK_NAME stays null.
					if (!JdbcResultSet.asBoolean(r.get("IsKey")))
						return null;
					// The group joins catalog, schema and table, so tables with the same name in
					// different schemas each restart at 1.
					String name = r.get("CatalogName") + "." + r.get("SchemaName") + "." + r.get("TableName");
					return new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), positionIn(name, lastTable, keySeq), null};
				});
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		int[] position = new int[1];
		String[] lastIndex = new String[1];
		// The filters are exact '=' as in getPrimaryKeys. Each view row stands for one column of
		// one index.
		return select("sys_indexes", new String[] {"CatalogName =", catalog, "SchemaName =", schema, "TableName =", table},
				new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION",
						"COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION"},
				(r, n) -> {
					boolean isUnique = JdbcResultSet.asBoolean(r.get("IsUnique"));
					Object order = r.get("SortOrder");
					// When unique is set, rows of non-unique indexes are dropped before
					// positionIn, so they take no position.
					if (unique && !isUnique)
						return null;
					// IndexName is part of the group, so ORDINAL_POSITION restarts for each index
					// as well as for each table.
					String name = r.get("CatalogName") + "." + r.get("SchemaName") + "." + r.get("TableName") + "." + r.get("IndexName");
					// NON_UNIQUE is the negation of IsUnique and is typed BOOLEAN by columns().
					// tableIndexOther is a short constant, cast so that the value fits the INTEGER
					// TYPE column. SortOrder maps by its first letter, ignoring case: Descending
					// or desc give D, any other non-null value gives A, and null stays null.
					// CARDINALITY and PAGES are reported as 0.
					return new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), !isUnique, null, r.get("IndexName"), (int)DatabaseMetaData.tableIndexOther,
							positionIn(name, lastIndex, position), r.get("ColumnName"), order == null ? null : order.toString().toUpperCase().startsWith("D") ? "D" : "A", 0, 0, null};
				});
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// PROCEDURE_TYPE is always procedureResultUnknown, and SPECIFIC_NAME repeats the procedure
		// name.
		return select("sys_procedures", new String[] {"CatalogName =", catalog, "SchemaName LIKE", schemaPattern, "ProcedureName LIKE", procedureNamePattern},
				new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME"},
				(r, n) -> new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), null, null, null, r.get("Description"),
						DatabaseMetaData.procedureResultUnknown, r.get("ProcedureName")});
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		return select("sys_procedureparameters", new String[] {"CatalogName =", catalog, "SchemaName LIKE", schemaPattern, "ProcedureName LIKE", procedureNamePattern, "ColumnName LIKE", columnNamePattern},
				new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE",
						"RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME"},
				(r, n) -> {
					// The nullable rule is the same as in getColumns but uses procedureNullable
					// and procedureNoNulls. The metadata test expects GetJob's JobId to be
					// procedureNoNulls.
					boolean nullable = r.get("IsNullable") == null || JdbcResultSet.asBoolean(r.get("IsNullable"));
					Object ordinal = r.get("Ordinal");
					// Direction goes through columnType, NumericPrecision becomes PRECISION,
					// Length fills both LENGTH and CHAR_OCTET_LENGTH, and ORDINAL_POSITION falls
					// back to n as in getColumns.
					return new Object[] {r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), r.get("ColumnName"), columnType(r.get("Direction")),
							asInt(r.get("DataType")), r.get("DataTypeName"), asInt(r.get("NumericPrecision")), asInt(r.get("Length")), asInt(r.get("NumericScale")), 10,
							nullable ? DatabaseMetaData.procedureNullable : DatabaseMetaData.procedureNoNulls, r.get("Description"), null, null, null,
							asInt(r.get("Length")), ordinal == null ? n : asInt(ordinal), nullable ? "YES" : "NO", r.get("ProcedureName")};
				});
	}

	/** The JDBC procedure column type of a parameter direction, given as a number or a word. */
	private static int columnType(Object direction) throws SQLException {
		if (direction == null) {
			return DatabaseMetaData.procedureColumnUnknown;
		} else if (direction instanceof Number) {
			// A number is returned as it is, with no range check, so 9 stays 9.
			return ((Number)direction).intValue();
		}
		// Words are matched after upper-casing, so input, In and INPUT all give procedureColumnIn.
		// A spelling outside the cases, such as IN OUT with a space, gives procedureColumnUnknown.
		switch (direction.toString().toUpperCase()) {
			case "IN":
			case "INPUT":
				return DatabaseMetaData.procedureColumnIn;
			case "OUT":
			case "OUTPUT":
				return DatabaseMetaData.procedureColumnOut;
			case "INOUT":
				return DatabaseMetaData.procedureColumnInOut;
			case "RETURN":
				return DatabaseMetaData.procedureColumnReturn;
			default:
				return DatabaseMetaData.procedureColumnUnknown;
		}
	}

	// Objects BigQuery does not have: empty results with the JDBC columns.

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// getBestRowIdentifier and getVersionColumns share this layout. SCOPE, DATA_TYPE,
		// COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS and PSEUDO_COLUMN come out as INTEGER through
		// INT_COLUMNS.
		return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return empty("SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN");
	}

	/**
	 * One layout serves getImportedKeys, getExportedKeys and getCrossReference, so all three
	 * return the same empty result whatever their arguments.
	 */
	private ResultSet keys() throws SQLException {
		return empty("PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME",
				"KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME", "PK_NAME", "DEFERRABILITY");
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return keys();
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return keys();
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		return keys();
	}

	public ResultSet getTypeInfo() throws SQLException {
		return empty("TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE",
				"UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX");
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE", "REMARKS", "BASE_TYPE");
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE", "ATTR_TYPE_NAME", "ATTR_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE",
				"REMARKS", "ATTR_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE");
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		// MAX_LEN is in INT_COLUMNS, so it is INTEGER, while the other three columns are VARCHAR.
		return empty("NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE", "SPECIFIC_NAME");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE",
				"RADIX", "NULLABLE", "REMARKS", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE",
				"REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE");
	}

	// Constants

	public Connection getConnection() throws SQLException {
		// Returns the same JdbcConnection that the catalog queries run on.
		return this.connection;
	}

	public String getURL() throws SQLException {
		return this.connection.getUrl();
	}

	public boolean isReadOnly() throws SQLException {
		return this.connection.isReadOnly();
	}

	public String getDriverName() throws SQLException {
		// getDriverName reports the same string as getDatabaseProductName.
		return getDatabaseProductName();
	}

	public int getDatabaseMajorVersion() throws SQLException {
		// The database versions mirror the driver versions, so both pairs always agree.
		return getDriverMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return getDriverMinorVersion();
	}

	/**
	 * The user name is an empty string, not null.
	 */
	public String getUserName() throws SQLException { return ""; }
	public String getCatalogSeparator() throws SQLException { return "."; }
	/**
	 * In JDBC calls the catalog is the project and the schema is the dataset. The tests pass the
	 * URL's ProjectId as the catalog and dataset names such as d1 as the schema.
	 */
	public String getCatalogTerm() throws SQLException { return "project"; }
	public String getSchemaTerm() throws SQLException { return "dataset"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	/**
	 * Identifiers are quoted with backticks, as in `d1`.`a`.
	 */
	public String getIdentifierQuoteString() throws SQLException { return "`"; }
	/**
	 * JDBC callers use this backslash to escape % and _ in pattern arguments.
	 */
	public String getSearchStringEscape() throws SQLException { return "\\"; }
	public String getExtraNameCharacters() throws SQLException { return ""; }
	public String getSQLKeywords() throws SQLException { return ""; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return ""; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return ""; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	/**
	 * TRANSACTION_NONE matches supportsTransactions returning false and
	 * supportsTransactionIsolationLevel accepting only this level.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
	/**
	 * Only this holdability is reported, and supportsResultSetHoldability accepts no other value.
	 */
	public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public int getSQLStateType() throws SQLException { return DatabaseMetaData.sqlStateSQL; }
	/**
	 * Together with the minor version below, this reports JDBC 4.2.
	 */
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	/**
	 * Only forward-only results are claimed, and supportsResultSetConcurrency below adds read-only
	 * to that.
	 */
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
	/**
	 * No conversion is claimed for any pair of types, in line with supportsConvert() below.
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }

	// Maximum lengths and counts: 0, no known limit.

	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 0; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	public boolean allProceduresAreCallable() throws SQLException { return true; }
	public boolean allTablesAreSelectable() throws SQLException { return true; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	/**
	 * The catalog leads a qualified name, as in project.dataset.table with the '.' separator.
	 */
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	/**
	 * Of the four null-ordering answers only this one is true, which in JDBC terms means NULLs
	 * sort first in ascending order and last in descending order.
	 */
	public boolean nullsAreSortedLow() throws SQLException { return true; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	/**
	 * Identifiers keep their case when stored, quoted or not. supportsMixedCaseIdentifiers below
	 * answers false, which in JDBC terms means names compare without regard to case.
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return true; }
	public boolean supportsBatchUpdates() throws SQLException { return true; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return true; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return true; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return true; }
	public boolean supportsColumnAliasing() throws SQLException { return true; }
	public boolean supportsConvert() throws SQLException { return false; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return true; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return true; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsFullOuterJoins() throws SQLException { return true; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean supportsGroupBy() throws SQLException { return true; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
	public boolean supportsGroupByUnrelated() throws SQLException { return true; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
	public boolean supportsLikeEscapeClause() throws SQLException { return true; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return false; }
	/**
	 * Named parameters are claimed. The stored procedure test binds GetJob's JobId and Region by
	 * name.
	 */
	public boolean supportsNamedParameters() throws SQLException { return true; }
	public boolean supportsNonNullableColumns() throws SQLException { return true; }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOrderByUnrelated() throws SQLException { return true; }
	public boolean supportsOuterJoins() throws SQLException { return true; }
	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
	public boolean supportsSelectForUpdate() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
	public boolean supportsSubqueriesInExists() throws SQLException { return true; }
	public boolean supportsSubqueriesInIns() throws SQLException { return true; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return true; }
	public boolean supportsTableCorrelationNames() throws SQLException { return true; }
	/**
	 * No transactions are claimed: the transaction and savepoint answers are all false.
	 */
	public boolean supportsTransactions() throws SQLException { return false; }
	public boolean supportsUnion() throws SQLException { return true; }
	public boolean supportsUnionAll() throws SQLException { return true; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }
	public boolean usesLocalFiles() throws SQLException { return false; }

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only types that this object itself implements succeed. No inner object is consulted, so
		// any other type throws SQLException.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	/**
	 * True exactly when unwrap would succeed for the same type.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
