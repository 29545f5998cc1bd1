/*
 * Pairs a RestRequest with a body held as UTF-8 bytes; HttpClient reads both when it sends the
 * request.
 */
package JalbeTia;

import java.nio.charset.StandardCharsets;

/**
 * One request to send: its RestRequest description and the body.
 */
public class HttpRequest {
	private final RestRequest spec;
	private byte[] body;

	public HttpRequest(RestRequest spec) {
		this.spec = spec;
	}

	public void setBody(String body) {
		// A null body means none: HttpClient then writes no body, and sends Content-Length 0 only
		// for methods other than GET and DELETE.
		this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
	}

	RestRequest getSpec() {
		return spec;
	}

	byte[] getBody() {
		return body;
	}

	/** Releases the request; nothing stays open once a response has been read. */
	public void close() throws BigQueryException {
		body = null;
	}
}
