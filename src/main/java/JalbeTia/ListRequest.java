/*
 * Fetches a list resource page by page. execute sends one GET per page, hands each response to
 * JsonResultReader with output on so rows are committed to the connection as they arrive, and
 * keeps going while the response carries a non-empty nextPageToken. list wraps this for callers
 * that want the rows collected from client.execute.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * GETs a BigQuery list (projects, datasets, tables) page by page and outputs one flattened row per
 * item of its list member.
 */
public class ListRequest extends ResponseReader {
	private final String path;
	private final String member;

	public ListRequest(String path, String member) {
		this.path = path;
		this.member = member;
	}

	/** The items of the list at path (a path under the projects URL, or a full URL). */
	public static ArrayList<ConnectionProperties2> list(BigQueryClient client, ConnectionProperties2 props, String path,
			String member) throws BigQueryException {
		ArrayList<ConnectionProperties2> rows = new ArrayList<ConnectionProperties2>();
		for (ConnectionProperties2 row : client.execute(new ListRequest(path, member), props))
			rows.add(row);
		return rows;
	}

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		String token = null;
		do {
			String text = send(path + query("pageToken", token), null, "GET", null);
			new JsonResultReader(connection).parse(text, new Hashtable<String, String>(), member, true);
			// The page is parsed a second time only to read nextPageToken, which JsonResultReader
			// does not return.
			JsonReader page = new JsonReader();
			page.parse(text);
			JsonNode next = page.getRoot() instanceof ObjectNode ? ((ObjectNode) page.getRoot()).get("nextPageToken") : null;
			token = next == null ? null : next.getText();
		} while (!StringUtils.isNullOrEmpty(token));
	}
}
