/*
 * Answers catalog queries for one connection by sending requests through a new BigQueryClient
 * built from the shared settings and attribute map, and turns the rows that come back into
 * ProjectInfo, DatasetInfo, TableInfo and ColumnSchema values. It also holds the connection's
 * single table writer, made on first use, and reads boolean switches from the settings.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The live connection's catalog: the projects its credentials reach, their datasets, a dataset's
 * tables and a table's columns (with their partitioning as "other:partition*" attributes).
 */
public class ConnectionProperties4 implements ConnectionSettings {
	private final ConnectionProperties2 settings;
	private final HashMap<String, Object> attributes;

	public ConnectionProperties4(ConnectionProperties2 settings, HashMap<String, Object> attributes) {
		this.settings = settings;
		this.attributes = attributes;
	}

	private TableDataWriter tableWriter;

	/** The connection's setting (or the default it was given). */
	public String getProperty(String name) {
		return settings.get(name);
	}

	/** The connection's in-memory (#TEMP) tables, kept between its statements. */
	public synchronized TableDataWriter getTableWriter() {
		// Synchronizing makes concurrent callers create only one writer, so all of them see the
		// same tables.
		if (tableWriter == null)
			tableWriter = new TableDataWriter();
		return tableWriter;
	}

	/** The table's primary-key columns (BigQuery declares none: PrimaryKeyIdentifiers gives them). */
	public KeyColumnInfo[] getPrimaryKeys(String projectId, String datasetId, String tableName) throws BigQueryException {
		return KeyColumnInfo.fromSettings(settings, tableName);
	}

	/** Makes the queries the driver runs itself on this connection. */
	public QueryFactory getQueryFactory() {
		return new QueryFactory(settings, attributes);
	}

	private BigQueryClient client() {
		return new BigQueryClient(settings, attributes);
	}

	public ProjectInfo[] listProjects() throws BigQueryException {
		Vector<CatalogEntry> entries = BaseConnection.listProjects(client(), settings);
		ProjectInfo[] projects = new ProjectInfo[entries.size()];
		for (int i = 0; i < projects.length; i++)
			projects[i] = new ProjectInfo(entries.get(i).name, null);
		return projects;
	}

	public DatasetInfo[] listDatasets(String projectId) throws BigQueryException {
		Vector<CatalogEntry> entries = BaseConnection.listDatasets(client(), settings, projectId);
		DatasetInfo[] datasets = new DatasetInfo[entries.size()];
		for (int i = 0; i < datasets.length; i++)
			datasets[i] = new DatasetInfo(new ProjectInfo(projectId, entries.get(i).properties.get("location")),
					entries.get(i).name);
		return datasets;
	}

	/** The dataset's tables; with a name, only the table of that name. */
	public TableInfo[] listTables(String projectId, String datasetId, String name) throws BigQueryException {
		ArrayList<TableInfo> tables = new ArrayList<TableInfo>();
		for (ConnectionProperties2 row : ListRequest.list(client(), settings,
				StringUtils.encode(projectId) + "/datasets/" + StringUtils.encode(datasetId) + "/tables", "tables")) {
			String table = row.get("tableReference_tableId");
			// A null name keeps every table; otherwise only an exact, case-sensitive match on the
			// tableId is kept.
			if (name == null || name.equals(table))
				tables.add(new TableInfo(projectId, datasetId, table, row.get("type")));
		}
		return tables.toArray(new TableInfo[tables.size()]);
	}

	public ColumnSchema[] listColumns(String projectId, String datasetId, String tableName) throws BigQueryException {
		ConnectionProperties2 props = new ConnectionProperties2();
		// The lookup works on a copy of the connection settings, so CatalogName, SchemaName and
		// TableName are never written into the shared settings.
		props.copyFrom(settings);
		props.set("CatalogName", projectId);
		props.set("SchemaName", datasetId);
		props.set("TableName", tableName);
		ConnectionProperties2[] rows = client().execute(new TableGetRequest(), props);
		ColumnSchema[] columns = new ColumnSchema[rows.length];
		for (int i = 0; i < rows.length; i++) {
			ConnectionProperties2 row = rows[i];
			HashMap<String, String> attrs = new HashMap<String, String>();
			for (String key : row.keys())
				if (key.startsWith("other:"))
					attrs.put(key, row.get(key));
			String column = row.get("ColumnName");
			// Table-level partition settings come back on every column row; they become per-column
			// "other:" attributes, which ColumnSchema stores under lowercased keys.
			attrs.put("other:requirePartitionFilter", row.get("table:requirePartitionFilter"));
			String timeType = row.get("table:timePartitioning_type");
			String timeField = row.get("table:timePartitioning_field");
			// Range partitioning is checked first and applies only to its named column. Time
			// partitioning applies to its named field, or to the first column when no field is
			// named, giving the kind "DATE" or "INGESTION".
			if (column.equals(row.get("table:rangePartitioning_field"))) {
				attrs.put("other:partitionKind", "RANGE");
				attrs.put("other:partitionRangeMin", row.get("table:rangePartitioning_range_start"));
				attrs.put("other:partitionRangeMax", row.get("table:rangePartitioning_range_end"));
				attrs.put("other:partitionRangeInterval", row.get("table:rangePartitioning_range_interval"));
			} else if (timeType != null && (column.equals(timeField) || (timeField == null && i == 0))) {
				// ingestion-time partitioning is reported on the table's first column
				attrs.put("other:partitionKind", timeField == null ? "INGESTION" : "DATE");
				attrs.put("other:partitionResolution", timeType);
			}
			// Precision and scale are read with 0 as their fallback.
			int precision = StringUtils.toInt(row.get("Precision"), 0);
			int scale = StringUtils.toInt(row.get("Scale"), 0);
			// The column name serves as both base and result name, and the table as both table and
			// base table; the size is 0, nullable is 0 for REQUIRED mode and 1 otherwise (the
			// DatabaseMetaData columnNoNulls and columnNullable values), and ordinals start at 1.
			columns[i] = new ColumnSchema(projectId, datasetId, tableName, tableName, column, column,
					row.get("DataTypeName"), ResultTypes.sqlType(row.get("DataTypeName")), 0, precision, scale,
					"REQUIRED".equalsIgnoreCase(row.get("other:mode")) ? 0 : 1, false, false, false, false,
					row.get("Description"), null, i + 1, false, attrs);
		}
		return columns;
	}

	public String getSetting(String name) {
		return settings.get(name);
	}

	/** True when the connection's setting named as the option is true. */
	public boolean isEnabled(ConnectionOption option) {
		// The option's enum name is the setting's name, so ClientPagingMode reads the
		// ClientPagingMode setting, with false as the fallback when it is not set.
		return StringUtils.toBoolean(settings.get(option.name()), false);
	}
}
