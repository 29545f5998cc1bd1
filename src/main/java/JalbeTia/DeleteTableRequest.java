/*
 * Sends an HTTP DELETE for one table's path, built from the connection's DataProjectId, DatasetId
 * and TableId. The project and dataset are checked first; TableId is not checked.
 */
package JalbeTia;

/**
 * Deletes the table TableId of DataProjectId.DatasetId.
 */
public class DeleteTableRequest extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkDataProjectId();
		checkDatasetId();
		send(tablePath(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), connection.getProperty("TableId")),
				null, "DELETE", null);
	}
}
