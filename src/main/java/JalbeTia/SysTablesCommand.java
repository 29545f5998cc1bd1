/*
 * Walks the schemas that sys_schemas gives and, for each one that passes the SchemaName filter,
 * writes its tables or their columns. A schema with no other:region value is the driver's own and
 * gets the registry's view scripts. Any other schema is a BigQuery dataset whose tables come from
 * the connection attribute, filtered by AllowedTableTypes. With columns on, each column carries a
 * key flag taken from KeyColumns, the primary key and the column itself; SysIndexesCommand reads
 * that IsKey flag, and SysProceduresCommand reuses schemas.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * sys_tables and sys_tablecolumns: the tables (or their columns) of the schemas sys_schemas gives
 * (CatalogSchemaLoader), filtered by the inputs CatalogName, SchemaName and TableName; BigQuery
 * tables of the AllowedTableTypes, and in the driver's own schema its views (ScriptRegistry).
 */
public class SysTablesCommand implements ClientCommand {
	/**
	 * True gives sys_tablecolumns rows; false gives sys_tables rows.
	 */
	private final boolean columns;

	public SysTablesCommand(boolean columns) {
		this.columns = columns;
	}

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		String tableName = context.getProperty("TableName");
		String schemaName = context.getProperty("SchemaName");
		// The attribute must be a ConnectionProperties4 or the cast throws; it is used only for
		// BigQuery datasets.
		ConnectionProperties4 connection = (ConnectionProperties4) context.getAttribute("connection");
		for (ConnectionProperties2 schema : schemas(context)) {
			String catalog = schema.get("BaseCatalogName");
			String dataset = schema.get("BaseSchemaName");
			// SchemaName is compared with the dataset exactly, case counted; an empty SchemaName
			// lets every schema through.
			if (!StringUtils.isNullOrEmpty(schemaName) && !schemaName.equals(dataset))
				continue;
			if (schema.getCount("other:region") == 0) {
				views(context, catalog, dataset, tableName);
				continue;
			}
			// Commas are put around the list and spaces are removed, so a type matches only as a
			// whole entry. Example: "table, view" becomes ",TABLE,VIEW,", and a MATERIALIZED_VIEW
			// table does not match, since ",MATERIALIZED_VIEW," is not in it.
			String allowed = "," + StringUtils.valueOrDefault(context.getProperty("AllowedTableTypes"), "TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW")
					.toUpperCase().replace(" ", "") + ",";
			// An empty TableName is passed as null rather than as empty text.
			for (TableInfo table : connection.listTables(catalog, dataset, StringUtils.isNullOrEmpty(tableName) ? null : tableName)) {
				// A table with no type counts as TABLE against the allowed list.
				if (!allowed.contains("," + StringUtils.valueOrDefault(table.getType(), "TABLE").toUpperCase() + ","))
					continue;
				if (!columns) {
					context.setOutput("Id", catalog + "." + dataset + "." + table.getName());
					context.setOutput("CatalogName", catalog);
					context.setOutput("SchemaName", dataset);
					context.setOutput("TableName", table.getName());
					// Any type containing VIEW, MATERIALIZED_VIEW included, is reported as VIEW;
					// all other types, EXTERNAL included, are reported as TABLE.
					context.setOutput("TableType", StringUtils.valueOrDefault(table.getType(), "").contains("VIEW") ? "VIEW" : "TABLE");
					context.pushRow();
					continue;
				}
				// A column is nullable when getNullable is not zero. getPrimaryKeys is called once
				// per column, as an argument of isKey.
				for (ColumnSchema column : connection.listColumns(catalog, dataset, table.getName()))
					column(context, catalog, dataset, table.getName(), column.getColumnName(), column.getTypeName(),
							column.getNullable() != 0, column.getOrdinal(), column.getPrecision(), column.getScale(),
							column.getDescription(), isKey(context, column, connection.getPrimaryKeys(catalog, dataset, table.getName())));
			}
		}
	}

	/** The schemas sys_schemas lists, for the input CatalogName or all catalogs. */
	static ArrayList<ConnectionProperties2> schemas(BigQueryClient context) throws BigQueryException {
		ConnectionProperties2 props = BaseConnection.getProperties(context, true);
		props.remove("isquery");
		ArrayList<ConnectionProperties2> list = new ArrayList<ConnectionProperties2>();
		for (ConnectionProperties2 row : context.execute(new CatalogSchemaLoader(), props))
			list.add(row);
		return list;
	}

	/** A key column: one of KeyColumns, or of the table's primary key. */
	private static boolean isKey(BigQueryClient context, ColumnSchema column, KeyColumnInfo[] primaryKey) {
		// KeyColumns entries are checked first, then the primary key, both ignoring case, and then
		// the column's own key flag; any hit makes the column a key.
		for (int i = 0; i < context.getCount("KeyColumns"); i++)
			if (column.getColumnName().equalsIgnoreCase(context.getIndexedProperty("KeyColumns", i)))
				return true;
		for (KeyColumnInfo key : primaryKey)
			if (column.getColumnName().equalsIgnoreCase(key.getColumnName()))
				return true;
		return column.isKey();
	}

	/**
	 * Writes the view scripts (names ending in .RSD whose script is a view) under the driver's
	 * schema, matching TableName against the title, ignoring case.
	 */
	private void views(BigQueryClient context, String catalog, String schema, String tableName) throws BigQueryException {
		ScriptRegistry registry = ScriptRegistry.forGoogleBigQuery();
		for (String name : registry.getScriptNames()) {
			if (!name.endsWith(".RSD"))
				continue;
			ScriptRunner script = new ScriptRunner(registry.getScript(name));
			if (!script.isView() || (!StringUtils.isNullOrEmpty(tableName) && !tableName.equalsIgnoreCase(script.getTitle())))
				continue;
			if (!columns) {
				context.setOutput("Id", catalog + "." + schema + "." + script.getTitle());
				context.setOutput("CatalogName", catalog);
				context.setOutput("SchemaName", schema);
				context.setOutput("TableName", script.getTitle());
				context.setOutput("TableType", "VIEW");
				context.setOutput("Description", script.getDescription());
				context.pushRow();
				continue;
			}
			int ordinal = 0;
			// Script columns are always reported as nullable with no precision or scale, with
			// ordinals counting from 1 in script order.
			for (ScriptRunner.Column c : script.getColumns())
				column(context, catalog, schema, script.getTitle(), c.name, c.type, true, ++ordinal, 0, 0, c.description, c.key);
		}
	}

	/**
	 * Writes one column row. Length and NumericPrecision both carry the precision, and are null
	 * when it is 0 or less. NumericScale is always written, so a scale of 0 gives "0". IsReadOnly
	 * and IsAutoIncrement are always false.
	 */
	private static void column(BigQueryClient context, String catalog, String schema, String table, String name, String type,
			boolean nullable, int ordinal, int precision, int scale, String description, boolean key) {
		context.setOutput("CatalogName", catalog);
		context.setOutput("SchemaName", schema);
		context.setOutput("TableName", table);
		context.setOutput("ColumnName", name);
		context.setOutput("DataTypeName", type);
		context.setOutput("DataType", "" + ResultTypes.sqlType(type));
		context.setOutput("Length", precision > 0 ? "" + precision : null);
		context.setOutput("NumericPrecision", precision > 0 ? "" + precision : null);
		context.setOutput("NumericScale", "" + scale);
		context.setOutput("IsNullable", nullable ? "true" : "false");
		context.setOutput("Ordinal", "" + ordinal);
		context.setOutput("IsKey", key ? "true" : "false");
		context.setOutput("IsReadOnly", "false");
		context.setOutput("IsAutoIncrement", "false");
		context.setOutput("Description", description);
		context.pushRow();
	}
}
