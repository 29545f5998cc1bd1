/*
 * Splits TableId into project, dataset and table, with DataProjectId and DatasetId filling in
 * missing parts, and stores the first two back into the settings. It then runs the project and
 * dataset checks, sends a DELETE for the table's path, and commits one row with Success true. A
 * colon anywhere in TableId selects the project:dataset.table form.
 */
package JalbeTia;

/**
 * The DeleteTable procedure: deletes the table TableId (table, dataset.table, project.dataset.table
 * or the old project:dataset.table form) and outputs Success.
 */
public class TableDeleteCommand extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		String tableId = connection.getProperty("TableId");
		if (StringUtils.isNullOrEmpty(tableId))
			throw new BigQueryException("GoogleBigQuery", "TableId required to delete a table");
		String[] names = splitTableName(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), tableId,
				tableId.contains(":"));
		connection.getSettings().set("DataProjectId", names[0]);
		connection.getSettings().set("DatasetId", names[1]);
		checkDataProjectId();
		checkDatasetId();
		send(tablePath(names[0], names[1], names[2]), null, "DELETE", null);
		connection.setValue("Success", "true");
		connection.commitRow();
	}
}
