/*
 * Outputs catalog rows chosen by the Operation input. The projects and datasets listings copy each
 * entry's properties into one output row. Any other operation walks the datasets, tables and
 * columns of a project through the shared connection and outputs one row per partitioned table.
 * Account settings are filled into the connection properties before any listing.
 */
package JalbeTia;

/**
 * The views Datasets, Projects and PartitionsList (by the Operation input): the projects the
 * credentials reach, a project's datasets (DatasetReference_ProjectId, else the connection's
 * project), and the partitioning of the tables of DatasetId (or of every dataset).
 */
public class CatalogViewCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		ConnectionProperties2 props = BaseConnection.getProperties(context, true);
		BaseConnection.setAccountInfo(props, null, null);
		String operation = context.getProperty("Operation");
		// Operation names match without case; anything else, including a missing Operation, takes
		// the partitions branch.
		if (StringUtils.equalsIgnoreCase(operation, "googlebigqueryProjectsList")) {
			for (CatalogEntry project : BaseConnection.listProjects(context, props))
				output(context, project.properties);
		} else if (StringUtils.equalsIgnoreCase(operation, "googlebigqueryDatasetsList")) {
			// An explicit DatasetReference_ProjectId is used first; otherwise the DataProjectId
			// that setAccountInfo filled above.
			String project = StringUtils.valueOrDefault(context.getProperty("DatasetReference_ProjectId"), props.get("DataProjectId"));
			for (CatalogEntry dataset : BaseConnection.listDatasets(context, props, project))
				output(context, dataset.properties);
		} else {
			// Requires a ConnectionProperties4 stored under "connection" among the shared objects.
			ConnectionProperties4 connection = (ConnectionProperties4) context.getAttribute("connection");
			String project = StringUtils.valueOrDefault(context.getProperty("ProjectId"), props.get("DataProjectId"));
			String datasetId = context.getProperty("DatasetId");
			for (DatasetInfo dataset : connection.listDatasets(project)) {
				// An empty DatasetId means every dataset; otherwise only the dataset whose id
				// matches exactly, case included.
				if (!StringUtils.isNullOrEmpty(datasetId) && !datasetId.equals(dataset.getId()))
					continue;
				for (TableInfo table : connection.listTables(project, dataset.getId(), null)) {
					for (ColumnSchema column : connection.listColumns(project, dataset.getId(), table.getName())) {
						// The first column with a partition kind produces the table's row, and the
						// break ends the column loop, so each table yields at most one row.
						String kind = column.getProperty("other:partitionKind");
						if (StringUtils.isNullOrEmpty(kind))
							continue;
						// Ingestion-time partitioning has no real column, so the pseudo column
						// _PARTITIONTIME of type TIMESTAMP is reported; any other kind reports the
						// column's own name and other:dataType.
						boolean ingestion = kind.equals("INGESTION");
						context.setOutput("Id", project + "." + dataset.getId() + "." + table.getName());
						context.setOutput("ProjectId", project);
						context.setOutput("DatasetId", dataset.getId());
						context.setOutput("TableName", table.getName());
						context.setOutput("ColumnName", ingestion ? "_PARTITIONTIME" : column.getColumnName());
						context.setOutput("ColumnType", ingestion ? "TIMESTAMP" : column.getProperty("other:dataType"));
						context.setOutput("Kind", kind);
						// A missing requirePartitionFilter counts as false.
						context.setOutput("RequireFilter", StringUtils.booleanToString(StringUtils.toBoolean(column.getProperty("other:requirePartitionFilter"), false)));
						context.pushRow();
						break;
					}
				}
			}
		}
	}

	private static void output(BigQueryClient context, ConnectionProperties2 row) {
		// Every key of the entry becomes an output column, so rows may differ in their columns.
		for (String key : row.keys())
			context.setOutput(key, row.get(key));
		context.pushRow();
	}
}
