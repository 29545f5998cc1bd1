/*
 * Builds the JSON body of a table insert and POSTs it to the dataset's tables collection. The body
 * holds tableReference, an optional expirationTime, then schema.fields. Project and dataset ids
 * are checked before anything is built, and column names and types are read as two parallel lists
 * of settings.
 */
package JalbeTia;

/**
 * Creates the table TableId in DataProjectId.DatasetId with the columns ColumnName# of the types
 * ColumnType# (BigQuery type names), expiring at ExpirationTime (epoch milliseconds) when given.
 */
public class CreateTableRequest extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkDataProjectId();
		checkDatasetId();
		String project = connection.getProperty("DataProjectId");
		String dataset = connection.getProperty("DatasetId");
		String[] names = connection.getSettings().getValues("ColumnName");
		String[] types = connection.getSettings().getValues("ColumnType");
		JsonWriter writer = new JsonWriter();
		writer.beginObject().key("tableReference").beginObject().key("projectId").value(project).key("datasetId").value(dataset)
				.key("tableId").value(connection.getProperty("TableId")).endObject();
		// expirationTime is written only when the setting is non-empty, so the table never expires
		// unless one is given.
		if (!StringUtils.isNullOrEmpty(connection.getProperty("ExpirationTime")))
			writer.key("expirationTime").value(connection.getProperty("ExpirationTime"));
		writer.key("schema").beginObject().key("fields");
		StringBuilder fields = new StringBuilder("[");
		for (int i = 0; i < names.length; i++) {
			JsonWriter field = new JsonWriter();
			// A column with no matching type gets STRING, so three names and one type make the
			// second and third columns STRING. Types beyond the last name are ignored.
			field.beginObject().key("name").value(names[i]).key("type").value(i < types.length ? types[i] : "STRING").endObject();
			field.finish();
			fields.append(i > 0 ? "," : "").append(field.toString());
		}
		// The field objects are joined by hand into one JSON array and written raw. This closes
		// the schema object and then the outer object.
		writer.rawValue(fields.append(']').toString()).endObject().endObject();
		writer.finish();
		// Project and dataset are encoded as path segments; the table id travels only in the body.
		send(StringUtils.encode(project) + "/datasets/" + StringUtils.encode(dataset) + "/tables", "application/json", "POST",
				writer.toString());
	}
}
