/*
 * Streams rows into one table through insertAll and turns the reply into result rows. The project
 * and dataset settings are checked first, and the Request text is sent as the POST body. Each
 * entry of the reply's insertErrors array becomes one committed row.
 */
package JalbeTia;

/**
 * The streaming insert (tabledata.insertAll): POSTs the JSON rows in the Request input to the
 * DataProjectId/DatasetId/TableId table and outputs one row (index, message, errors_debuginfo) per
 * row the server rejected; no output means every row was accepted.
 */
public class HttpTransport extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkDataProjectId();
		checkDatasetId();
		String path = tablePath(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"),
				connection.getProperty("TableId")) + "/insertAll";
		String response = send(path, "application/json", "POST", connection.getProperty("Request"));
		// One row per entry of insertErrors, with the first of its errors.
		JsonReader reader = new JsonReader();
		reader.parse(response);
		JsonNode entries = reader.getRoot() instanceof ObjectNode ? ((ObjectNode) reader.getRoot()).get("insertErrors") : null;
		for (int i = 0; entries instanceof ArrayNode && i < ((ArrayNode) entries).size(); i++) {
			ObjectNode entry = (ObjectNode) ((ArrayNode) entries).get(i);
			// Example: {"insertErrors":[{"index":3,"errors":[{"message":"bad","debugInfo":"d"}]}]}
			// gives one row with index 3, message bad and errors_debuginfo d. An entry with no
			// errors keeps its index but leaves message and debug info null.
			JsonNode errors = entry.get("errors");
			ObjectNode first = errors instanceof ArrayNode && ((ArrayNode) errors).size() > 0 ? (ObjectNode) ((ArrayNode) errors).get(0) : null;
			connection.setValue("index", entry.getText("index"));
			connection.setValue("message", first == null ? null : first.getText("message"));
			connection.setValue("errors_debuginfo", first == null ? null : first.getText("debugInfo"));
			connection.commitRow();
		}
	}

}
