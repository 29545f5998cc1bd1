/*
 * Starts a BigQuery Storage API read by posting a createReadSession request for the table, then
 * writes the column rows and one row per stream to the connection's output. The order is fixed:
 * every column row is committed before any stream row. The parsed session schema is saved in the
 * StateStore under "storage|" plus each stream name, which is where StorageReader.start looks it
 * up later. Column metadata comes from the indexed meta properties when they are set, otherwise
 * from a TableGetRequest run through the same connection.
 */
package JalbeTia;

import java.util.Base64;
import java.util.HashMap;

/**
 * Creates a Storage API read session over the table DataProjectId.DatasetId.TableId (Avro rows, or
 * Arrow with UseArrowFormat) and outputs the table's column rows (from FieldSchemaMeta,
 * TypeSchemaMeta, ModeSchemaMeta, else from the table) and then one row per stream
 * (StorageStreamName). The session's schema, read by SchemaParser or ArrowSchemaReader, is kept in
 * the statement's StateStore for the stream's reader.
 */
public class StorageReadTask extends ResponseReader {
	static final String STORAGE_URL = "https://bigquerystorage.googleapis.com/v1/";

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkDataProjectId();
		checkDatasetId();
		String project = connection.getProperty("DataProjectId");
		String dataset = connection.getProperty("DatasetId");
		// TableId wins; Table is used when TableId is null or empty.
		String table = StringUtils.valueOrDefault(connection.getProperty("TableId"), connection.getProperty("Table"));
		boolean arrow = StringUtils.toBoolean(connection.getProperty("UseArrowFormat"), false);
		String tablePath = "projects/" + project + "/datasets/" + dataset + "/tables/" + table;

		JsonWriter writer = new JsonWriter();
		// The session is billed to BillingProjectId when set, else to the data project;
		// maxStreamCount goes as a raw JSON number, so at most one stream is requested.
		writer.beginObject().key("parent").value("projects/" + StringUtils.valueOrDefault(connection.getProperty("BillingProjectId"), project))
				.key("readSession").beginObject().key("table").value(tablePath).key("dataFormat").value(arrow ? "ARROW" : "AVRO")
				.endObject().key("maxStreamCount").rawValue("1");
		writer.finish();
		String text = send(STORAGE_URL + tablePath + ":createReadSession", "application/json", "POST", writer.toString());
		JsonReader reader = new JsonReader();
		reader.parse(text);
		ObjectNode session = (ObjectNode) reader.getRoot();

		// the columns, in the table's order
		ConnectionProperties2 columns = new ConnectionProperties2();
		// The three meta lists are read by the same index, so they must have equal counts in the
		// same column order.
		if (connection.getCount("FieldSchemaMeta") > 0) {
			for (int i = 0; i < connection.getCount("FieldSchemaMeta"); i++) {
				columns.add("name", connection.getIndexedProperty("FieldSchemaMeta", i));
				columns.add("type", connection.getIndexedProperty("TypeSchemaMeta", i));
				columns.add("mode", connection.getIndexedProperty("ModeSchemaMeta", i));
			}
		} else {
			ConnectionProperties2 props = BaseConnection.getProperties(connection, true);
			props.set("CatalogName", project);
			props.set("SchemaName", dataset);
			props.set("TableName", table);
			// Fallback: every column the table request returns, with its BigQuery type and mode
			// taken from the other: properties.
			for (ConnectionProperties2 c : connection.execute(new TableGetRequest(), props)) {
				columns.add("name", c.get("ColumnName"));
				columns.add("type", c.get("other:dataType"));
				columns.add("mode", c.get("other:mode"));
			}
		}
		String[] names = columns.getValues("name");
		int[] indexes = new int[names.length];
		int[] types = new int[names.length];
		boolean[] nullable = new boolean[names.length];
		HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
		for (int i = 0; i < names.length; i++) {
			// A column with no mode counts as NULLABLE, so it is nullable and not Required.
			String mode = StringUtils.valueOrDefault(columns.getValues("mode")[i], "NULLABLE");
			// getCurrentRow followed by commitRow emits one schema row per column, marked by
			// @isschema.
			ConnectionProperties2 column = connection.getCurrentRow();
			column.set("ColumnName", names[i]);
			column.set("TableName", table);
			column.set("IsKey", "false");
			column.set("other:mode", mode);
			column.set("other:dataType", columns.getValues("type")[i]);
			setColumnType(column, columns.getValues("type")[i], mode, false);
			column.set("Required", StringUtils.booleanToString(mode.equalsIgnoreCase("REQUIRED")));
			column.set("IsReadOnly", "false");
			column.set("@isschema", "true");
			// Identity layout: session field i is output column i; fieldMap lets StorageReader
			// find a column by name, and a repeated name keeps its last position.
			indexes[i] = i;
			types[i] = ResultTypes.sqlType(column.get("DataTypeName"));
			nullable[i] = !mode.equalsIgnoreCase("REQUIRED");
			fieldMap.put(names[i], i);
			connection.commitRow();
		}
		StorageReadOptions layout = new StorageReadOptions();
		layout.setLayout(indexes, types, nullable, new int[names.length]);
		// The location is the fourth '/'-separated part of the session name, e.g.
		// projects/p/locations/l/sessions/s gives l; it is null when the response has no name.
		String location = session.get("name") == null ? null : StringUtils.split(session.get("name").getText(), "/")[3];
		TableSchemaInfo info;
		try {
			if (arrow) {
				// The Arrow schema arrives Base64-encoded inside the JSON response and is decoded
				// before it is parsed.
				byte[] schema = Base64.getDecoder().decode(((ObjectNode) session.get("arrowSchema")).get("serializedSchema").getText());
				info = new TableSchemaInfo(tablePath, fieldMap, layout,
						new ArrowSchemaData(new ArrowSchemaReader(new SchemaSource(schema)).readSchema()), location);
			} else
				info = new TableSchemaInfo(tablePath, fieldMap, layout,
						new SchemaParser().getSchema(((ObjectNode) session.get("avroSchema")).get("schema").getText()), location);
		} catch (BigQueryException e) {
			// Driver errors pass through unchanged; any other failure, such as a missing schema
			// node, becomes a BigQueryException carrying its cause.
			throw e;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Cannot read the schema of the read session: " + StringUtils.getErrorMessage(e), e);
		}

		StateStore store = (StateStore) connection.getAttribute("statestore");
		JsonNode streams = session.get("streams");
		// A missing or empty streams array gives no stream rows; every stream shares the same
		// TableSchemaInfo.
		for (int i = 0; streams instanceof ArrayNode && i < ((ArrayNode) streams).size(); i++) {
			String stream = ((ObjectNode) ((ArrayNode) streams).get(i)).get("name").getText();
			store.put("storage|" + stream, info);
			connection.setValue("StorageStreamName", stream);
			connection.commitRow();
		}
	}
}
