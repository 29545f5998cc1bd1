/*
 * Holds one column's metadata as values fixed by a single constructor call, plus a map of extra
 * attributes whose keys are stored in lowercase. copyOf makes a changed copy that inherits the
 * source's attributes when none are given. The trailing getters return the same values under the
 * other names that other callers read them by.
 */
package JalbeTia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One column of a table or a result: where it comes from, its type (a java.sql.Types code and a type
 * name), its size and flags, and its other attributes by name ("other:dataType", ...). Attribute names
 * are read case-insensitively.
 */
public class ColumnSchema {
	private final String catalog;
	private final String schema;
	private final String table;
	private final String baseTable;
	private final String baseColumnName;
	private final String columnName;
	private final String typeName;
	private final int dataType;
	private final int columnSize;
	private final int precision;
	private final int scale;
	/**
	 * nullable is kept as an int, not a boolean; listColumns stores 0 for REQUIRED columns and 1
	 * otherwise.
	 */
	private final int nullable;
	private final boolean key;
	private final boolean readOnly;
	private final boolean autoIncrement;
	private final boolean unique;
	private final String description;
	private final String defaultValue;
	/**
	 * ordinal is the column's position, which listColumns numbers from 1.
	 */
	private final int ordinal;
	private final boolean hidden;
	private final Map<String, String> attributes;

	public ColumnSchema(String catalog, String schema, String table, String baseTable, String baseColumnName,
			String columnName, String typeName, int dataType, int columnSize, int precision, int scale,
			int nullable, boolean isKey, boolean isReadOnly, boolean isAutoIncrement, boolean isUnique,
			String description, String defaultValue, int ordinal, boolean isHidden, Map<String, String> attributes) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.baseTable = baseTable;
		this.baseColumnName = baseColumnName;
		this.columnName = columnName;
		this.typeName = typeName;
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.key = isKey;
		this.readOnly = isReadOnly;
		this.autoIncrement = isAutoIncrement;
		this.unique = isUnique;
		this.description = description;
		this.defaultValue = defaultValue;
		this.ordinal = ordinal;
		this.hidden = isHidden;
		// Keys are lowercased while they are copied into a new LinkedHashMap. This lets
		// getAttribute look names up without case, makes a later entry overwrite an earlier one
		// that differs only in case, and means later changes to the caller's map do not reach this
		// column.
		this.attributes = new LinkedHashMap<String, String>();
		// A null attribute map leaves the column with an empty one, so getAttribute never fails
		// for lack of a map.
		if (attributes != null) {
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				this.attributes.put(e.getKey().toLowerCase(), e.getValue());
			}
		}
	}

	/** A copy of the column with the values given; the source is the column copied. */
	public static ColumnSchema copyOf(ColumnSchema source, String catalog, String schema, String table,
			String baseTable, String baseColumnName, String columnName, String typeName, int dataType,
			int columnSize, int precision, int scale, int nullable, boolean isKey, boolean isReadOnly,
			boolean isAutoIncrement, boolean isUnique, String description, String defaultValue, int ordinal,
			boolean isHidden, Map<String, String> attributes) {
		// When attributes is null the source's map is passed instead, and because the constructor
		// copies it, the two columns never share one map; the source contributes nothing else.
		return new ColumnSchema(catalog, schema, table, baseTable, baseColumnName, columnName, typeName, dataType,
				columnSize, precision, scale, nullable, isKey, isReadOnly, isAutoIncrement, isUnique, description,
				defaultValue, ordinal, isHidden, attributes == null ? source.attributes : attributes);
	}

	public String getCatalog() { return this.catalog; }
	public String getSchema() { return this.schema; }
	public String getTable() { return this.table; }
	public String getBaseTable() { return this.baseTable; }
	public String getBaseColumnName() { return this.baseColumnName; }
	public String getColumnName() { return this.columnName; }
	public String getTypeName() { return this.typeName; }
	public int getDataType() { return this.dataType; }
	public int getColumnSize() { return this.columnSize; }
	public int getPrecision() { return this.precision; }
	public int getScale() { return this.scale; }
	public int getNullable() { return this.nullable; }
	public boolean isKey() { return this.key; }
	public boolean isReadOnly() { return this.readOnly; }
	public boolean isAutoIncrement() { return this.autoIncrement; }
	public boolean isUnique() { return this.unique; }
	public String getDescription() { return this.description; }
	public String getDefaultValue() { return this.defaultValue; }
	public int getOrdinal() { return this.ordinal; }
	public boolean isHidden() { return this.hidden; }
	/**
	 * This is the column's own map, so changes made through it are seen by later getAttribute
	 * calls; all of its keys are lowercase.
	 */
	public Map<String, String> getAttributes() { return this.attributes; }

	public String getAttribute(String name) {
		// Lowercasing the requested name matches the lowercased keys, so "Other:DataType" finds
		// "other:datatype".
		return this.attributes.get(name.toLowerCase());
	}

	/** The names other operations read the column by. */
	public String getName() { return this.columnName; }
	public String getProperty(String name) { return getAttribute(name); }
	public String getProjectId() { return this.catalog; }
	public String getDatasetId() { return this.schema; }
	public String getTableName() { return this.table; }
}
