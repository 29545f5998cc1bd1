/*
 * Sends a GET for the table's resource and reads the reply twice: once as a JSON tree for the
 * schema fields, and once through JsonResultReader as a flat row of the table's own values. Each
 * top-level field becomes one committed row with its column details. Every flat value whose key
 * does not start with schema_ is added to that row as a table: attribute. Nothing is written when
 * the reply has no schema.fields array.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Reads a table's resource (tables.get of CatalogName, SchemaName, TableName) and outputs one row
 * per column: ColumnName, DataTypeName (with Precision and Scale), other:dataType, other:mode,
 * other:nestedschema ("type,mode,false" of each nested field, ';' between them) and
 * other:arrayAncestors; the table's own fields (type, location, timePartitioning_type, ...) come as
 * "table:" attributes of each row.
 */
public class TableGetRequest extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		String text = send(tablePath(connection.getProperty("CatalogName"), connection.getProperty("SchemaName"),
				connection.getProperty("TableName")), null, "GET", null);
		JsonReader reader = new JsonReader();
		reader.parse(text);
		JsonResultReader table = new JsonResultReader(connection);
		table.parse(text, new Hashtable<String, String>(), "/", false);
		// Only the first row of the flattened reply is used.
		ConnectionProperties2 tableRow = table.getRows().get(0);
		JsonNode schema = ((ObjectNode) reader.getRoot()).get("schema");
		JsonNode fields = schema instanceof ObjectNode ? ((ObjectNode) schema).get("fields") : null;
		if (!(fields instanceof ArrayNode))
			return;
		for (int i = 0; i < ((ArrayNode) fields).size(); i++) {
			ObjectNode field = (ObjectNode) ((ArrayNode) fields).get(i);
			String type = field.getText("type");
			// A field without a mode counts as NULLABLE, the same default nestedSchema uses.
			String mode = StringUtils.valueOrDefault(field.getText("mode"), "NULLABLE");
			ConnectionProperties2 row = connection.getCurrentRow();
			row.set("ColumnName", field.getText("name"));
			setColumnType(row, type, mode, false);
			row.set("other:dataType", type);
			row.set("other:mode", mode);
			row.set("other:nestedschema", nestedSchema(field));
			// Top-level fields have no array ancestors, so this is always empty.
			row.set("other:arrayAncestors", "");
			row.set("Description", field.getText("description"));
			for (String key : tableRow.keys())
				if (!key.startsWith("schema_"))
					row.set("table:" + key, tableRow.get(key));
			connection.commitRow();
		}
	}


	/**
	 * Lists only direct children. Example: a record with fields a INT64 and b STRING REPEATED
	 * gives "INT64,NULLABLE,false;STRING,REPEATED,false", and deeper levels are not visited. A
	 * field without a fields array gives empty text.
	 */
	private static String nestedSchema(ObjectNode field) {
		JsonNode fields = field.get("fields");
		if (!(fields instanceof ArrayNode))
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ((ArrayNode) fields).size(); i++) {
			ObjectNode child = (ObjectNode) ((ArrayNode) fields).get(i);
			if (sb.length() > 0)
				sb.append(';');
			sb.append(child.getText("type")).append(',').append(StringUtils.valueOrDefault(child.getText("mode"), "NULLABLE"))
					.append(",false");
		}
		return sb.toString();
	}
}
