/*
 * Answers JDBC metadata questions for a result by looking up a 1-based column in the ColumnSchema
 * array and reading a value from it or deriving one. Two static helpers turn a java.sql.Types code
 * into a getObject class name and into signedness, and several methods reuse them. Every
 * per-column method goes through column(), so a bad index throws SQLException before any value is
 * read. Only the column count comes from ResultSchema instead.
 */
package JalbeTia;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ResultSetMetaData read from the ColumnSchema of each column of a result.
 */
public class JdbcResultSetMetaData implements ResultSetMetaData {
	/**
	 * Kept as passed in; element i describes JDBC column i+1.
	 */
	private final ColumnSchema[] columns;
	private final ResultSchema resultSchema;

	/**
	 * The connection is not kept; only the two schemas are stored.
	 */
	public JdbcResultSetMetaData(JdbcConnection connection, ColumnSchema[] columnSchema, ResultSchema resultSchema) throws SQLException {
		this.columns = columnSchema;
		this.resultSchema = resultSchema;
	}

	/**
	 * Maps JDBC's 1-based index onto the array, so column 1 reads columns[0]. With 3 columns, 0
	 * and 4 both throw, as does any negative index.
	 */
	private ColumnSchema column(int column) throws SQLException {
		if (column < 1 || column > this.columns.length) {
			throw new SQLException("Column index out of range: " + column);
		}
		return this.columns[column - 1];
	}

	/** The Java class a getObject value of that java.sql.Types type has. */
	static String className(int type) {
		// Codes with no case here, such as VARCHAR, CHAR, CLOB or OTHER, fall to the default and
		// report String.
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.class.getName();
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.class.getName();
			case Types.BIGINT:
				return Long.class.getName();
			case Types.REAL:
				return Float.class.getName();
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.class.getName();
			case Types.NUMERIC:
			case Types.DECIMAL:
				return java.math.BigDecimal.class.getName();
			case Types.DATE:
				return java.sql.Date.class.getName();
			case Types.TIME:
				return java.sql.Time.class.getName();
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return java.sql.Timestamp.class.getName();
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return byte[].class.getName();
			default:
				return String.class.getName();
		}
	}

	/**
	 * True only for the numeric codes; BIT, BOOLEAN, character, date and binary types count as
	 * unsigned.
	 */
	static boolean signedType(int type) {
		switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The count is read from the ResultSchema, not from the length of the array that column()
	 * checks indexes against.
	 */
	public int getColumnCount() throws SQLException {
		return this.resultSchema.getColumnCount();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return column(column).isAutoIncrement();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		// A column is case-sensitive exactly when its class name is String, which covers every
		// code that className sends to its default.
		return String.class.getName().equals(className(column(column).getDataType()));
	}

	public boolean isSearchable(int column) throws SQLException {
		// The lookup runs only for its range check; every valid column is searchable.
		column(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		// The lookup runs only for its range check; no column is a currency.
		column(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		return column(column).getNullable();
	}

	public boolean isSigned(int column) throws SQLException {
		return signedType(column(column).getDataType());
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return column(column).getColumnSize();
	}

	public String getColumnLabel(int column) throws SQLException {
		// The label is always the column name; getColumnName may give the base name instead.
		return column(column).getColumnName();
	}

	public String getColumnName(int column) throws SQLException {
		ColumnSchema c = column(column);
		// The base name wins when set. For example, base "id" and name "user_id" gives "id"; a
		// null or empty base name gives "user_id".
		return StringUtils.isNullOrEmpty(c.getBaseColumnName()) ? c.getColumnName() : c.getBaseColumnName();
	}

	public String getSchemaName(int column) throws SQLException {
		String schema = column(column).getSchema();
		// A null schema becomes "" so callers never get null; table and catalog below follow the
		// same rule.
		return schema == null ? "" : schema;
	}

	public int getPrecision(int column) throws SQLException {
		return column(column).getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return column(column).getScale();
	}

	public String getTableName(int column) throws SQLException {
		String table = column(column).getTable();
		return table == null ? "" : table;
	}

	public String getCatalogName(int column) throws SQLException {
		String catalog = column(column).getCatalog();
		return catalog == null ? "" : catalog;
	}

	public int getColumnType(int column) throws SQLException {
		return column(column).getDataType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		ColumnSchema c = column(column);
		// A set type name wins. Otherwise the name comes from JDBCType, so code 4 gives "INTEGER";
		// a code JDBCType does not know makes valueOf throw IllegalArgumentException.
		return StringUtils.isNullOrEmpty(c.getTypeName()) ? JDBCType.valueOf(c.getDataType()).getName() : c.getTypeName();
	}

	public boolean isReadOnly(int column) throws SQLException {
		return column(column).isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		return !column(column).isReadOnly();
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		// The lookup runs only for its range check; no column is definitely writable, even when
		// isWritable is true.
		column(column);
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		// Uses the same mapping as isCaseSensitive, so Types.TINYINT reports java.lang.Integer.
		return className(column(column).getDataType());
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be returned; there is no wrapped delegate to try.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
