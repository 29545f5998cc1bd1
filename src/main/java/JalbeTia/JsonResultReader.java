/*
 * Parses a response with JsonReader, throws the error object if there is one, descends the root
 * path through object members, and then adds one row per array item or one row for a single node.
 * Each row is built by flatten, which walks nested objects and arrays depth-first while tracking
 * two names: the '_'-joined column name and a '/'-joined path that is looked up in aliases. Rows
 * accumulate in this reader across parse calls. When output is set, each row is also copied into
 * the connection's current row and committed.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into rows: the value at the root path is one row (an array there, one row
 * per item) whose columns are the nested member names joined with '_' (status_state,
 * configuration_query_destinationTable_tableId; array items add their index), or the alias given
 * for a path ("/json/jobReference/jobId" to JobId). A Google error response is thrown as its error.
 */
public class JsonResultReader {
	private final BigQueryClient connection;
	private final ArrayList<ConnectionProperties2> rows = new ArrayList<ConnectionProperties2>();

	public JsonResultReader(BigQueryClient connection) {
		this.connection = connection;
	}

	/** Reads the rows; output=true also outputs them to the operation context. */
	public void parse(String json, Hashtable<String, String> aliases, String rootPath, boolean output)
			throws BigQueryException {
		JsonReader reader = new JsonReader();
		reader.parse(json);
		JsonNode root = reader.getRoot();
		if (root == null)
			throw new BigQueryException("GoogleBigQuery", "Invalid JSON response: " + json);
		// Only an object-valued error member counts as an error; the text of its code member
		// becomes the exception's first argument, and a missing message falls back to the whole
		// response.
		if (root instanceof ObjectNode && ((ObjectNode) root).get("error") instanceof ObjectNode) {
			JsonNode message = ((ObjectNode) ((ObjectNode) root).get("error")).get("message");
			JsonNode code = ((ObjectNode) ((ObjectNode) root).get("error")).get("code");
			throw new BigQueryException(code == null ? "GoogleBigQuery" : code.getText(),
					message == null ? json : message.getText());
		}
		String path = "/json";
		// Each segment must name an object member; a missing member or a non-object makes root
		// null, so no row is added. The path grows alongside it, so rootPath datasets gives
		// /json/datasets, the prefix of every alias key.
		for (String part : StringUtils.tokenize(rootPath, true, "/", true)) {
			root = root instanceof ObjectNode ? ((ObjectNode) root).get(part) : null;
			path += "/" + part;
		}
		if (root instanceof ArrayNode) {
			for (int i = 0; i < ((ArrayNode) root).size(); i++)
				addRow(((ArrayNode) root).get(i), aliases, path, output);
		} else if (root != null)
			addRow(root, aliases, path, output);
	}

	public List<ConnectionProperties2> getRows() {
		return rows;
	}

	private void addRow(JsonNode node, Map<String, String> aliases, String path, boolean output) throws BigQueryException {
		ConnectionProperties2 row = new ConnectionProperties2();
		flatten(node, "", path, aliases, row);
		rows.add(row);
		if (output) {
			// The row is copied into the connection's current row before commitRow, so each
			// committed row holds exactly one item.
			connection.getCurrentRow().copyFrom(row);
			connection.commitRow();
		}
	}

	private static void flatten(JsonNode node, String name, String path, Map<String, String> aliases, ConnectionProperties2 row) {
		if (node instanceof ObjectNode) {
			for (String member : ((ObjectNode) node).names())
				flatten(((ObjectNode) node).get(member), name.isEmpty() ? member : name + "_" + member, path + "/" + member,
						aliases, row);
		} else if (node instanceof ArrayNode) {
			for (int i = 0; i < ((ArrayNode) node).size(); i++)
				flatten(((ArrayNode) node).get(i), name + "_" + i, path + "/" + i, aliases, row);
		} else {
			// An alias renames only a scalar leaf. An object or array at an aliased path is still
			// flattened under its '_' names, and an empty object or array writes no column.
			String alias = aliases == null ? null : aliases.get(path);
			row.set(alias != null ? alias : name, node.getText());
		}
	}
}
