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
		String path = StringUtils.encode(connection.getProperty("DataProjectId")) + "/datasets/"
				+ StringUtils.encode(connection.getProperty("DatasetId")) + "/tables/"
				+ StringUtils.encode(connection.getProperty("TableId")) + "/insertAll";
		HttpRequest request = new HttpRequest(createRequest(path, "application/json"));
		String response;
		try {
			request.setBody(connection.getProperty("Request"));
			response = new HttpClient().execute(request, "POST");
		} finally {
			request.close();
		}
		InsertErrors errors = new InsertErrors();
		JsonEventParser parser = new JsonEventParser(errors);
		parser.config("FireEventsOnBrackets=true");
		char[] text = response.toCharArray();
		parser.input(text, 0, text.length);
		parser.parse();
		if (errors.failure != null)
			throw errors.failure;
	}

	/** Outputs a row for each entry of insertErrors, with the first of its errors. */
	private class InsertErrors implements JsonEventListener {
		private String text;
		private int depth;
		private boolean inInsertErrors;
		private String index, message, debugInfo;
		BigQueryException failure;

		public void onCharacters(String data) {
			text = unquote(data);
		}

		public void onStartElement(String name) {
			if (name.equals("{"))
				depth++;
			else if (name.equals("insertErrors") && depth == 1)
				inInsertErrors = true;
			text = null;
		}

		public void onEndElement(String name) {
			if (name.equals("}")) {
				// Depth 1 is the response, 2 an entry of insertErrors, 3 one of its errors.
				if (inInsertErrors && depth == 2 && failure == null) {
					try {
						connection.setValue("index", index);
						connection.setValue("message", message);
						connection.setValue("errors_debuginfo", debugInfo);
						connection.commitRow();
					} catch (BigQueryException e) {
						failure = e;
					}
					index = message = debugInfo = null;
				}
				depth--;
			} else if (name.equals("insertErrors"))
				inInsertErrors = false;
			else if (inInsertErrors && name.equals("index") && depth == 2)
				index = text;
			else if (inInsertErrors && name.equals("message") && message == null)
				message = text;
			else if (inInsertErrors && name.equals("debugInfo") && debugInfo == null)
				debugInfo = text;
		}

		public void onWhitespace(String data) {
		}

		public void onText(String data) {
		}

		public void onDocumentStart() {
		}

		public void onDocumentEnd() {
		}
	}
}
