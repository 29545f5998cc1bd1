/*
 * Adds columns to an existing table's schema in one read-modify-write. It fetches the table
 * resource with GET and writes its current fields back out as a JSON array. It then appends one
 * NULLABLE field for each ColumnName, using the ColumnType at the same position, and sends the
 * whole array back with PATCH. The complete list is sent because the patched schema's fields
 * replace the table's field list.
 */
package JalbeTia;

/**
 * ALTER TABLE ... ADD COLUMN (sys_tables MERGE): adds the columns ColumnName# of the types
 * ColumnType# to the schema of the table TableId in DataProjectId.DatasetId (tables.patch with the
 * table's fields and the new ones).
 */
public class AlterTableCommand extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		// send and the check methods work through this field, so it must be set first.
		connection = context;
		checkDataProjectId();
		checkDatasetId();
		String path = tablePath(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), connection.getProperty("TableId"));
		String text = send(path, null, "GET", null);
		JsonReader reader = new JsonReader();
		reader.parse(text);
		JsonNode schema = ((ObjectNode) reader.getRoot()).get("schema");
		JsonNode fields = schema instanceof ObjectNode ? ((ObjectNode) schema).get("fields") : null;
		StringBuilder all = new StringBuilder("[");
		// A table without a schema or without a fields array leaves the list as just the opening
		// bracket, so only the new columns are sent.
		for (int i = 0; fields instanceof ArrayNode && i < ((ArrayNode) fields).size(); i++) {
			all.append(i > 0 ? "," : "");
			JsonWriter.write(((ArrayNode) fields).get(i), all);
		}
		String[] names = connection.getSettings().getValues("ColumnName");
		String[] types = connection.getSettings().getValues("ColumnType");
		for (int i = 0; i < names.length; i++) {
			JsonWriter field = new JsonWriter();
			// When there are more names than types, the extra names fall back to STRING: names a
			// and b with types INT64 give b a STRING column.
			field.beginObject().key("name").value(names[i]).key("type").value(i < types.length ? types[i] : "STRING")
					.key("mode").value("NULLABLE").endObject();
			field.finish();
			// A comma is needed only once something follows the bracket, whether an existing field
			// or an earlier new one.
			all.append(all.length() > 1 ? "," : "").append(field.toString());
		}
		JsonWriter body = new JsonWriter();
		// rawValue inserts the assembled array as JSON text rather than as a quoted string.
		body.beginObject().key("schema").beginObject().key("fields").rawValue(all.append(']').toString()).endObject().endObject();
		body.finish();
		send(path, "application/json", "PATCH", body.toString());
	}
}
