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
		send(StringUtils.encode(connection.getProperty("DataProjectId")) + "/datasets/"
				+ StringUtils.encode(connection.getProperty("DatasetId")) + "/tables/"
				+ StringUtils.encode(connection.getProperty("TableId")), null, "DELETE", null);
	}
}
