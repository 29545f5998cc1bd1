/*
 * POSTs a dataset resource to the project's datasets collection, with datasetReference and, when
 * Region is set, location. A conflict from the service is treated as success, so repeated calls
 * leave one dataset.
 */
package JalbeTia;

/**
 * Creates the dataset DatasetId of DataProjectId in Region; a dataset that already exists is kept.
 */
public class DatasetInsertRequest extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		String project = connection.getProperty("DataProjectId");
		JsonWriter writer = new JsonWriter();
		writer.beginObject().key("datasetReference").beginObject().key("projectId").value(project).key("datasetId")
				.value(connection.getProperty("DatasetId")).endObject();
		if (!StringUtils.isNullOrEmpty(connection.getProperty("Region")))
			writer.key("location").value(connection.getProperty("Region"));
		writer.finish();
		try {
			send(StringUtils.encode(project) + "/datasets", "application/json", "POST", writer.toString());
		} catch (BigQueryException e) {
			// HTTP 409 (conflict: the dataset exists) is swallowed; every other error code is
			// rethrown.
			if (!"409".equals(e.getCode()))
				throw e;
		}
	}
}
