/*
 * Runs one REST operation in three steps called in order: begin, send, end. begin binds the
 * client, reads its properties and the PreferAsync flag, and starts the parsing. send builds the
 * HTTP request and executes it with this object as its handler, so the response streams into the
 * parser. end finishes the parsing and rethrows a recorded error. An output row flagged @iserror
 * means the failure was already reported as an async action, so both send and end let it pass.
 */
package JalbeTia;

/**
 * The base of the operations that send one BigQuery REST call and read its JSON response as it
 * arrives, through ConnectorTaskBase's parsing, into column rows and data rows.
 */
public abstract class ResponseReader extends ConnectorTaskBase implements ClientCommand {

	/** Sets up the parsing for the operation's inputs. */
	protected void begin(BigQueryClient context) throws BigQueryException {
		connection = context;
		readConnectionProperties();
		asyncJob = StringUtils.toBoolean(connection.getProperty("PreferAsync"), false);
		// This must run before send, because the HttpClient passes this object to the parsing it
		// starts here.
		init(this, true, true);
	}

	/** Sends the call (path under the projects URL, or a full URL) and parses the response. */
	protected void send(String path, String method, String body) throws BigQueryException {
		// A content type is set only when there is a body to send.
		RestRequest spec = createRequest(path, body == null ? null : "application/json");
		HttpRequest request = new HttpRequest(spec);
		try {
			if (body != null)
				request.setBody(body);
			new HttpClient(this, this).execute(request, method);
		} catch (BigQueryException e) {
			// an error the parsing turned into an async action (a result too large) is not a failure
			if (!reportedAsync())
				throw e;
		} finally {
			// The request is closed even when execution throws.
			request.close();
		}
	}

	private boolean reportedAsync() {
		// If any output row has @iserror set to true, the method returns true, so a single such
		// row stops later errors from being thrown.
		for (ConnectionProperties2 row : connection.getOutput())
			if (StringUtils.toBoolean(row.get("@iserror"), false))
				return true;
		return false;
	}

	/** Ends the parsing; a recorded error is thrown unless it was reported as an async action row. */
	protected void end() throws BigQueryException {
		finishParsing();
		if (error != null && !reportedAsync())
			throw error;
	}

	/** "?a=1&b=2" of the non-empty values given as name, value pairs; "" when all are empty. */
	protected static String query(String... pairs) {
		StringBuilder sb = new StringBuilder();
		// The loop stops at i + 1 < pairs.length, so a trailing name with no value is ignored. For
		// example, ("a","1","b","") gives "?a=1".
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (StringUtils.isNullOrEmpty(pairs[i + 1]))
				continue;
			sb.append(sb.length() == 0 ? '?' : '&').append(pairs[i]).append('=').append(StringUtils.encode(pairs[i + 1]));
		}
		return sb.toString();
	}
}
