/*
 * Extends the prepared statement with output parameters and binding by name. Parameters live in
 * the inherited parameters list, one QueryParameter per 1-based index, and each carries a
 * direction: setters mark a slot IN, registerOutParameter ORs in OUT, and names not yet known are
 * appended after the `?` markers. Each execution stores the returned output map, and every typed
 * getter goes through value, which resolves the slot to an entry of that map and records wasNull.
 * Getters by name only look names up and fail on unknown ones, while setters by name create them.
 */
package JalbeTia;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A CallableStatement ({call ...} or EXEC): `?` markers and named parameters travel with the SQL to
 * JdbcConnection.execute; output parameters are read from the ResultData's output parameters, by
 * the parameter's name, else by its ordinal, else by its place among the output parameters.
 */
public class JdbcCallableStatement extends JdbcPreparedStatement implements CallableStatement {
	/**
	 * Output values of the last execution, keyed by name; null until an execution succeeds.
	 */
	private Map<String, Object> outputs;
	/**
	 * Null flag of the last value read; only value assigns it.
	 */
	private boolean wasNull;

	public JdbcCallableStatement(String sql, JdbcConnection connection, int type, int concurrency, int holdability) throws SQLException {
		super(sql, connection, type, concurrency, holdability, Statement.NO_GENERATED_KEYS);
	}

	protected ResultData executeData(String sql, List<QueryParameter> parameters) throws SQLException {
		// Cleared first so that, if the execution throws, getters report the statement as not
		// executed instead of returning the previous run's outputs.
		this.outputs = null;
		ResultData data = super.executeData(sql, parameters);
		this.outputs = data.getOutputParameters();
		return data;
	}

	protected ResultSet createResultSet(ResultData data) throws SQLException {
		// Results come from the class factory's stored-procedure result set rather than the plain
		// one.
		return getJdbcConnection().getClassFactory().createSPResultSet(data, getJdbcConnection());
	}

	protected void set(int index, Object value, int type) throws SQLException {
		super.set(index, value, type);
		QueryParameter p = this.parameters.get(index - 1);
		// Direction rules: an OUT slot that gets a value becomes INOUT, an unbound slot (0, as
		// named creates it) becomes IN, and IN or INOUT slots stay as they are.
		p.setDirection(p.getDirection() == QueryParameter.OUT ? QueryParameter.INOUT : p.getDirection() == 0 ? QueryParameter.IN : p.getDirection());
	}

	/** With named parameters, the `?` markers left unbound pass no value: the names fill the procedure's inputs. */
	protected List<QueryParameter> bound() throws SQLException {
		boolean named = false;
		for (QueryParameter p : this.parameters) {
			// A named call is recognised only when some named parameter has been set or
			// registered; a name that named created but nothing bound (direction 0) does not
			// count.
			named |= p != null && p.getName() != null && p.getDirection() != 0;
		}
		for (int i = 0; named && i < this.parameters.size(); i++) {
			// set fills each null slot with a typed NULL and marks it IN, so the inherited bound
			// finds no gaps.
			if (this.parameters.get(i) == null) {
				set(i + 1, null, Types.NULL);
			}
		}
		return super.bound();
	}

	/** The index of the named parameter, added after the others (direction 0: not bound yet) when it is new. */
	private int named(String name) throws SQLException {
		// Names match without regard to case, and the first match wins; the result is that
		// parameter's ordinal, not its position in the list.
		checkOpen();
		for (QueryParameter p : this.parameters) {
			if (p != null && name.equalsIgnoreCase(p.getName())) {
				return p.getOrdinal();
			}
		}
		// Example: with two `?` markers, the first new name gets index 3 and the next one 4.
		int index = this.parameters.size() + 1;
		QueryParameter p = new QueryParameter(name, index, null, Types.NULL);
		// Direction 0 marks the slot as unbound until a setter or registerOutParameter gives it a
		// direction.
		p.setDirection(0);
		this.parameters.add(p);
		return index;
	}

	/**
	 * Only looks the name up: unlike named it never adds a parameter and does not check that the
	 * statement is open, so reading an unknown name throws.
	 */
	private int indexOf(String name) throws SQLException {
		for (QueryParameter p : this.parameters) {
			if (p != null && name.equalsIgnoreCase(p.getName())) {
				return p.getOrdinal();
			}
		}
		throw new SQLException("Parameter not found: " + name);
	}

	/** The returned value of the output parameter at the index; sets wasNull. */
	private Object value(int index) throws SQLException {
		// outputs is null before the first execution and after a failed one.
		if (this.outputs == null) {
			throw new SQLException("The statement has not been executed.");
		}
		// Only slots registered as output can be read; an IN slot or an unbound marker throws even
		// when the map holds a matching key.
		if (index < 1 || index > this.parameters.size() || this.parameters.get(index - 1) == null || !this.parameters.get(index - 1).isOutput()) {
			throw new SQLException("Parameter " + index + " is not an output parameter.");
		}
		String name = this.parameters.get(index - 1).getName();
		// The map key tried first is the parameter's name, or else its ordinal as text, such as
		// "3".
		String key = name == null ? String.valueOf(index) : name;
		int rank = 0;
		// rank is the number of output slots before this one, that is, its place among the outputs
		// counted from 0.
		for (int i = 0; i < index - 1; i++) {
			QueryParameter p = this.parameters.get(i);
			rank += p != null && p.isOutput() ? 1 : 0;
		}
		Object v = null;
		int n = 0;
		// A key match, compared without regard to case, ends the scan; the entry at position rank
		// is only a fallback, and a later key match overwrites it. Example: slots [IN, OUT named
		// "b", OUT unnamed] and outputs {"b", "ret"}: index 3 looks for key "3" with rank 1, no
		// key matches, so "ret" at position 1 is returned.
		for (Map.Entry<String, Object> e : this.outputs.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				v = e.getValue();
				break;
			}
			if (n++ == rank) {
				v = e.getValue();
			}
		}
		// A missing entry also reads as null and sets wasNull.
		this.wasNull = v == null;
		return v;
	}

	public void registerOutParameter(int index, int sqlType) throws SQLException {
		checkOpen();
		// Only existing slots can be registered by index; names reach here through named, which
		// appends the slot first.
		if (index < 1 || index > this.parameters.size()) {
			throw new SQLException("Parameter index out of range: " + index);
		}
		QueryParameter p = this.parameters.get(index - 1);
		// A marker that was never bound gets a fresh parameter that is output only and has no
		// value.
		if (p == null) {
			p = new QueryParameter(null, index, null, sqlType);
			p.setDirection(QueryParameter.OUT);
			this.parameters.set(index - 1, p);
		} else {
			// ORs OUT into the direction bits, so an IN slot keeps its value and becomes an output
			// as well.
			p.setDirection(p.getDirection() | QueryParameter.OUT);
			// When the slot is output only (it was OUT, or 0 as named creates it), its value is
			// reset to a null of the given SQL type.
			if (p.getDirection() == QueryParameter.OUT) {
				p.setValue(null, sqlType);
			}
		}
	}

	public void registerOutParameter(int index, int sqlType, int scale) throws SQLException {
		// scale and, in the next overload, typeName are ignored; only the SQL type is registered.
		registerOutParameter(index, sqlType);
	}

	public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException {
		registerOutParameter(index, sqlType);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		CallableParameterList list = new CallableParameterList();
		// Unbound markers are described as VARCHAR parameters with their 1-based ordinal, so the
		// metadata covers every slot.
		for (int i = 0; i < this.parameters.size(); i++) {
			QueryParameter p = this.parameters.get(i);
			list.add(p != null ? p : new QueryParameter(null, i + 1, null, Types.VARCHAR));
		}
		return getJdbcConnection().getClassFactory().createCallableParameterMetaData(list);
	}

	public boolean wasNull() throws SQLException {
		return this.wasNull;
	}

	/**
	 * Each typed getter converts the raw output value with the JdbcResultSet helpers; the
	 * primitive ones go through asNumber and narrow with the Number's conversion, so 300 read by
	 * getByte gives 44.
	 */
	public String getString(int index) throws SQLException { return JdbcResultSet.asString(value(index)); }
	public String getNString(int index) throws SQLException { return JdbcResultSet.asString(value(index)); }
	public boolean getBoolean(int index) throws SQLException { return JdbcResultSet.asBoolean(value(index)); }
	public byte getByte(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).byteValue(); }
	public short getShort(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).shortValue(); }
	public int getInt(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).intValue(); }
	public long getLong(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).longValue(); }
	public float getFloat(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).floatValue(); }
	public double getDouble(int index) throws SQLException { return JdbcResultSet.asNumber(value(index)).doubleValue(); }
	public BigDecimal getBigDecimal(int index) throws SQLException { return JdbcResultSet.asBigDecimal(value(index)); }
	public byte[] getBytes(int index) throws SQLException { return JdbcResultSet.asBytes(value(index)); }
	public Date getDate(int index) throws SQLException { return JdbcResultSet.asDate(value(index)); }
	public Time getTime(int index) throws SQLException { return JdbcResultSet.asTime(value(index)); }
	public Timestamp getTimestamp(int index) throws SQLException { return JdbcResultSet.asTimestamp(value(index)); }
	public Timestamp getTimestamp(int index, Calendar cal) throws SQLException { return JdbcResultSet.inZone(getTimestamp(index), cal); }
	public Object getObject(int index) throws SQLException { return value(index); }
	public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { return value(index); }
	public <T> T getObject(int index, Class<T> type) throws SQLException { return JdbcResultSet.asType(value(index), type); }
	public URL getURL(int index) throws SQLException { return JdbcResultSet.asURL(value(index)); }

	public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
		BigDecimal v = getBigDecimal(index);
		// Rounds half up to the requested scale, so 1.235 with scale 2 gives 1.24; a null value
		// stays null.
		return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public Date getDate(int index, Calendar cal) throws SQLException {
		Date v = getDate(index);
		// A null calendar returns the date unshifted; otherwise the date goes through a Timestamp
		// so inZone can shift it, and a Date is rebuilt from the shifted milliseconds.
		return v == null || cal == null ? v : new Date(JdbcResultSet.inZone(new Timestamp(v.getTime()), cal).getTime());
	}

	public Time getTime(int index, Calendar cal) throws SQLException {
		Time v = getTime(index);
		return v == null || cal == null ? v : new Time(JdbcResultSet.inZone(new Timestamp(v.getTime()), cal).getTime());
	}

	public Reader getCharacterStream(int index) throws SQLException {
		String v = getString(index);
		// The streams and LOBs below are built in memory from the whole string or byte value; null
		// stays null.
		return v == null ? null : new java.io.StringReader(v);
	}

	public Reader getNCharacterStream(int index) throws SQLException {
		return getCharacterStream(index);
	}

	public Blob getBlob(int index) throws SQLException {
		byte[] v = getBytes(index);
		return v == null ? null : new javax.sql.rowset.serial.SerialBlob(v);
	}

	public Clob getClob(int index) throws SQLException {
		String v = getString(index);
		return v == null ? null : new javax.sql.rowset.serial.SerialClob(v.toCharArray());
	}

	/**
	 * These types cannot be read from output parameters; each one throws
	 * SQLFeatureNotSupportedException.
	 */
	public NClob getNClob(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
	public Ref getRef(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
	public Array getArray(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
	public RowId getRowId(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
	public SQLXML getSQLXML(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }

	// By parameter name

	public <T> T getObject(String name, Class<T> type) throws SQLException { return getObject(indexOf(name), type); }
	public Array getArray(String name) throws SQLException { return getArray(indexOf(name)); }
	public BigDecimal getBigDecimal(String name) throws SQLException { return getBigDecimal(indexOf(name)); }
	public Blob getBlob(String name) throws SQLException { return getBlob(indexOf(name)); }
	public Clob getClob(String name) throws SQLException { return getClob(indexOf(name)); }
	public Date getDate(String name) throws SQLException { return getDate(indexOf(name)); }
	public Date getDate(String name, Calendar cal) throws SQLException { return getDate(indexOf(name), cal); }
	public NClob getNClob(String name) throws SQLException { return getNClob(indexOf(name)); }
	public Object getObject(String name) throws SQLException { return getObject(indexOf(name)); }
	public Object getObject(String name, Map<String, Class<?>> map) throws SQLException { return getObject(indexOf(name), map); }
	public Reader getCharacterStream(String name) throws SQLException { return getCharacterStream(indexOf(name)); }
	public Reader getNCharacterStream(String name) throws SQLException { return getNCharacterStream(indexOf(name)); }
	public Ref getRef(String name) throws SQLException { return getRef(indexOf(name)); }
	public RowId getRowId(String name) throws SQLException { return getRowId(indexOf(name)); }
	public SQLXML getSQLXML(String name) throws SQLException { return getSQLXML(indexOf(name)); }
	public String getNString(String name) throws SQLException { return getNString(indexOf(name)); }
	public String getString(String name) throws SQLException { return getString(indexOf(name)); }
	public Time getTime(String name) throws SQLException { return getTime(indexOf(name)); }
	public Time getTime(String name, Calendar cal) throws SQLException { return getTime(indexOf(name), cal); }
	public Timestamp getTimestamp(String name) throws SQLException { return getTimestamp(indexOf(name)); }
	public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { return getTimestamp(indexOf(name), cal); }
	public URL getURL(String name) throws SQLException { return getURL(indexOf(name)); }
	public boolean getBoolean(String name) throws SQLException { return getBoolean(indexOf(name)); }
	public byte getByte(String name) throws SQLException { return getByte(indexOf(name)); }
	public byte[] getBytes(String name) throws SQLException { return getBytes(indexOf(name)); }
	public double getDouble(String name) throws SQLException { return getDouble(indexOf(name)); }
	public float getFloat(String name) throws SQLException { return getFloat(indexOf(name)); }
	public int getInt(String name) throws SQLException { return getInt(indexOf(name)); }
	public long getLong(String name) throws SQLException { return getLong(indexOf(name)); }
	public short getShort(String name) throws SQLException { return getShort(indexOf(name)); }

	/**
	 * Setters and registrations by name go through named, which appends an unknown name as a new
	 * slot, so setting "x" twice reuses one slot while a misspelt name adds another.
	 */
	public void registerOutParameter(String name, int sqlType) throws SQLException { registerOutParameter(named(name), sqlType); }
	public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { registerOutParameter(named(name), sqlType, typeName); }
	public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(named(name), sqlType, scale); }
	public void setAsciiStream(String name, InputStream x) throws SQLException { setAsciiStream(named(name), x); }
	public void setAsciiStream(String name, InputStream x, int length) throws SQLException { setAsciiStream(named(name), x, length); }
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException { setAsciiStream(named(name), x, length); }
	public void setBigDecimal(String name, BigDecimal x) throws SQLException { setBigDecimal(named(name), x); }
	public void setBinaryStream(String name, InputStream x) throws SQLException { setBinaryStream(named(name), x); }
	public void setBinaryStream(String name, InputStream x, int length) throws SQLException { setBinaryStream(named(name), x, length); }
	public void setBinaryStream(String name, InputStream x, long length) throws SQLException { setBinaryStream(named(name), x, length); }
	public void setBlob(String name, Blob x) throws SQLException { setBlob(named(name), x); }
	public void setBlob(String name, InputStream x) throws SQLException { setBlob(named(name), x); }
	public void setBlob(String name, InputStream x, long length) throws SQLException { setBlob(named(name), x, length); }
	public void setBoolean(String name, boolean x) throws SQLException { setBoolean(named(name), x); }
	public void setByte(String name, byte x) throws SQLException { setByte(named(name), x); }
	public void setBytes(String name, byte[] x) throws SQLException { setBytes(named(name), x); }
	public void setCharacterStream(String name, Reader x) throws SQLException { setCharacterStream(named(name), x); }
	public void setCharacterStream(String name, Reader x, int length) throws SQLException { setCharacterStream(named(name), x, length); }
	public void setCharacterStream(String name, Reader x, long length) throws SQLException { setCharacterStream(named(name), x, length); }
	public void setClob(String name, Clob x) throws SQLException { setClob(named(name), x); }
	public void setClob(String name, Reader x) throws SQLException { setClob(named(name), x); }
	public void setClob(String name, Reader x, long length) throws SQLException { setClob(named(name), x, length); }
	public void setDate(String name, Date x) throws SQLException { setDate(named(name), x); }
	public void setDate(String name, Date x, Calendar cal) throws SQLException { setDate(named(name), x, cal); }
	public void setDouble(String name, double x) throws SQLException { setDouble(named(name), x); }
	public void setFloat(String name, float x) throws SQLException { setFloat(named(name), x); }
	public void setInt(String name, int x) throws SQLException { setInt(named(name), x); }
	public void setLong(String name, long x) throws SQLException { setLong(named(name), x); }
	public void setNCharacterStream(String name, Reader x) throws SQLException { setNCharacterStream(named(name), x); }
	public void setNCharacterStream(String name, Reader x, long length) throws SQLException { setNCharacterStream(named(name), x, length); }
	public void setNClob(String name, NClob x) throws SQLException { setNClob(named(name), x); }
	public void setNClob(String name, Reader x) throws SQLException { setNClob(named(name), x); }
	public void setNClob(String name, Reader x, long length) throws SQLException { setNClob(named(name), x, length); }
	public void setNString(String name, String x) throws SQLException { setNString(named(name), x); }
	public void setNull(String name, int sqlType) throws SQLException { setNull(named(name), sqlType); }
	public void setNull(String name, int sqlType, String typeName) throws SQLException { setNull(named(name), sqlType, typeName); }
	public void setObject(String name, Object x) throws SQLException { setObject(named(name), x); }
	public void setObject(String name, Object x, int targetSqlType) throws SQLException { setObject(named(name), x, targetSqlType); }
	public void setObject(String name, Object x, int targetSqlType, int scale) throws SQLException { setObject(named(name), x, targetSqlType, scale); }
	public void setRowId(String name, RowId x) throws SQLException { setRowId(named(name), x); }
	public void setSQLXML(String name, SQLXML x) throws SQLException { setSQLXML(named(name), x); }
	public void setShort(String name, short x) throws SQLException { setShort(named(name), x); }
	public void setString(String name, String x) throws SQLException { setString(named(name), x); }
	public void setTime(String name, Time x) throws SQLException { setTime(named(name), x); }
	public void setTime(String name, Time x, Calendar cal) throws SQLException { setTime(named(name), x, cal); }
	public void setTimestamp(String name, Timestamp x) throws SQLException { setTimestamp(named(name), x); }
	public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException { setTimestamp(named(name), x, cal); }
	public void setURL(String name, URL x) throws SQLException { setURL(named(name), x); }
}
