/*
 * Sends one HTTP/1.1 request over a raw socket and reads the whole response into memory. execute
 * works out the target from the URL and opens a direct or proxy connection, optionally tunnelling
 * and starting TLS. It then writes the head and body, and readResponse fills statusCode and
 * responseBody, which stay readable until the next call. An error status becomes an exception only
 * after the socket is closed. The listener, when set, sees the response as it is read.
 */
package JalbeTia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sends an HTTP request and reads the response: over TLS for https URLs, through the ProxyServer
 * (a CONNECT tunnel for https) when one is set, trusting the SSLServerCert certificate (or any for
 * "*"), within Timeout seconds. An HTTP error status becomes a BigQueryException carrying the
 * message of Google's error body, and RetryRequiredException where sending again may succeed.
 */
public class HttpClient {
	private HttpEventListener listener;
	/**
	 * -1 means unset, so the request's Timeout setting applies; 0 means waiting without limit.
	 */
	private int timeout = -1;
	private int securityMode = 0;
	/**
	 * Status and body of the last response. execute resets both at its start, so a failed send
	 * leaves no earlier response behind.
	 */
	private int statusCode;
	private byte[] responseBody = new byte[0];

	public HttpClient() {
	}

	/** The listener, when given, receives the status line, the headers and the body as they arrive. */
	public HttpClient(HttpEventListener listener, Object owner) {
		this.listener = listener;
	}

	/** Timeout in seconds; when set it wins over the request's Timeout setting. */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public void setSecurityMode(int mode) {
		securityMode = mode;
	}

	/** The client has no settings of its own: every one reads as "". */
	public String getConfig(String name) {
		return "";
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	/** The body of the last response, also after an HTTP error. */
	public String getResponseText() {
		return new String(responseBody, StandardCharsets.UTF_8);
	}

	/** GETs the URL with no settings; the body is then in getResponseBody. */
	public void get(String url) throws BigQueryException {
		RestRequest spec = new RestRequest(null, null);
		spec.setUrl(url);
		execute(new HttpRequest(spec), "GET");
	}

	/** Sends the request with the given method and returns the response body as text. */
	public String execute(HttpRequest request, String method) throws BigQueryException {
		RestRequest spec = request.getSpec();
		responseBody = new byte[0];
		statusCode = 0;
		URI uri;
		try {
			uri = new URI(spec.getUrl());
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Invalid URL: " + spec.getUrl(), e);
		}
		boolean https = "https".equalsIgnoreCase(uri.getScheme());
		int port = uri.getPort() != -1 ? uri.getPort() : https ? 443 : 80;
		String host = uri.getHost();
		// The request target keeps the raw, still-encoded path and query, and an empty path
		// becomes "/".
		String target = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null)
			target += "?" + uri.getRawQuery();

		// Example: setTimeout(30) sends with 30 seconds whatever the request says. Otherwise the
		// request's Timeout setting is used, with 0 as its fallback, and 0 means no limit.
		int seconds = timeout >= 0 ? timeout : StringUtils.toInt(spec.getSetting("Timeout"), 0);
		String proxyServer = spec.getSetting("ProxyServer");
		String proxyAuth = proxyAuthorization(spec);
		boolean proxy = !StringUtils.isNullOrEmpty(proxyServer);
		// ProxySSLType: AUTO tunnels https, TUNNEL tunnels every URL, NEVER sends every request to
		// the proxy as it is, ALWAYS speaks TLS to the proxy and tunnels https.
		String proxySsl = StringUtils.valueOrDefault(spec.getSetting("ProxySSLType"), "AUTO").toUpperCase();
		// Example: an https URL with ProxySSLType AUTO tunnels, while an http URL tunnels only
		// with TUNNEL. NEVER sends even https as a plain proxy request, and no TLS is then started
		// toward the server.
		boolean tunnel = proxy && (proxySsl.equals("TUNNEL") || https && !proxySsl.equals("NEVER"));
		Socket socket = null;
		try {
			if (proxy) {
				int proxyPort = StringUtils.toInt(spec.getSetting("ProxyPort"), 80);
				socket = open(proxyServer, proxyPort, seconds);
				// For ALWAYS, the link to the proxy itself is wrapped in TLS and checked against
				// the proxy's name before any tunnel is opened.
				if (proxySsl.equals("ALWAYS"))
					socket = startTls(socket, proxyServer, proxyPort, spec.getSetting("SSLServerCert"));
				if (tunnel)
					connectTunnel(socket, host, port, proxyAuth);
				else
					// A plain proxy takes the absolute URL.
					target = uri.getScheme().toLowerCase() + "://" + host + ":" + port + target;
			} else
				socket = open(host, port, seconds);
			// TLS to the server runs over the tunnel when there is one; a plain proxy request gets
			// none.
			if (https && (!proxy || tunnel))
				socket = startTls(socket, host, port, spec.getSetting("SSLServerCert"));

			OutputStream out = socket.getOutputStream();
			byte[] body = request.getBody();
			StringBuilder head = new StringBuilder();
			head.append(method).append(' ').append(target).append(" HTTP/1.1\r\n");
			// The Host header carries the port only when the URL spelled one out.
			head.append("Host: ").append(host).append(uri.getPort() != -1 ? ":" + port : "").append("\r\n");
			// Without a tunnel the proxy reads its credentials from the request itself; with a
			// tunnel they were sent in the CONNECT.
			if (proxy && !tunnel && proxyAuth != null)
				head.append("Proxy-Authorization: ").append(proxyAuth).append("\r\n");
			if (!StringUtils.isNullOrEmpty(spec.getAuthorization()))
				head.append("Authorization: ").append(spec.getAuthorization()).append("\r\n");
			if (!StringUtils.isNullOrEmpty(spec.getUserAgent()))
				head.append("User-Agent: ").append(spec.getUserAgent()).append("\r\n");
			if (!StringUtils.isNullOrEmpty(spec.getContentType()))
				head.append("Content-Type: ").append(spec.getContentType()).append("\r\n");
			for (java.util.Map.Entry<String, String> h : spec.getHeaders().entrySet())
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			// Content-Length is sent whenever there is a body, and as 0 for a bodyless method
			// other than GET or DELETE.
			if (body != null || !method.equals("GET") && !method.equals("DELETE"))
				head.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n");
			// Connection: close lets a response without a length or chunking be read until the
			// server closes the connection.
			head.append("Accept: application/json\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (body != null)
				out.write(body);
			out.flush();

			readResponse(socket.getInputStream(), method);
		} catch (IOException e) {
			throw new BigQueryException("GoogleBigQuery", "Error sending the request to " + host + ": "
					+ StringUtils.getErrorMessage(e), e);
		} finally {
			// The socket is closed on every path, and a close error is ignored so it can't replace
			// the real outcome.
			if (socket != null)
				try {
					socket.close();
				} catch (IOException e) {
				}
		}
		// An HTTP error is raised after the body has been stored, so getResponseText still returns
		// it.
		if (statusCode >= 400)
			throw toException(statusCode, getResponseText());
		return getResponseText();
	}

	/**
	 * seconds limits both the connect and each read; 0 means no limit for either.
	 */
	private static Socket open(String host, int port, int seconds) throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), seconds * 1000);
		socket.setSoTimeout(seconds * 1000);
		return socket;
	}

	/** Basic credentials for the proxy when ProxyUser is set and ProxyAuthScheme is BASIC (the default). */
	private static String proxyAuthorization(RestRequest spec) {
		String user = spec.getSetting("ProxyUser");
		String scheme = StringUtils.valueOrDefault(spec.getSetting("ProxyAuthScheme"), "BASIC");
		if (StringUtils.isNullOrEmpty(user) || !scheme.equalsIgnoreCase("BASIC"))
			return null;
		String pair = user + ":" + spec.getSetting("ProxyPassword");
		return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Opens a CONNECT tunnel and consumes the proxy's reply head. Any status other than 200 is an
	 * error whose code is the proxy's status.
	 */
	private static void connectTunnel(Socket socket, String host, int port, String proxyAuth)
			throws IOException, BigQueryException {
		StringBuilder connect = new StringBuilder();
		connect.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.1\r\n");
		connect.append("Host: ").append(host).append(':').append(port).append("\r\n");
		if (proxyAuth != null)
			connect.append("Proxy-Authorization: ").append(proxyAuth).append("\r\n");
		connect.append("\r\n");
		OutputStream out = socket.getOutputStream();
		out.write(connect.toString().getBytes(StandardCharsets.US_ASCII));
		out.flush();
		InputStream in = socket.getInputStream();
		String status = readLine(in);
		// The proxy's header lines are skipped up to the blank line, so the socket is positioned
		// at the first byte from the server.
		while (!readLine(in).isEmpty())
			;
		String[] parts = status.split(" ", 3);
		if (parts.length < 2 || !parts[1].equals("200"))
			throw new BigQueryException(parts.length < 2 ? "GoogleBigQuery" : parts[1],
					"The proxy refused the connection to " + host + ":" + port + ": " + status);
	}

	private static Socket startTls(Socket socket, String host, int port, String serverCert)
			throws IOException, BigQueryException {
		SSLSocketFactory factory;
		// With SSLServerCert set, trust comes only from ServerCertTrust and no host name check is
		// added; otherwise the default factory is used.
		boolean pinned = !StringUtils.isNullOrEmpty(serverCert);
		if (pinned) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new ServerCertTrust(serverCert) }, null);
				factory = context.getSocketFactory();
			} catch (BigQueryException e) {
				throw e;
			} catch (Exception e) {
				throw new BigQueryException("GoogleBigQuery", "Invalid SSLServerCert: " + StringUtils.getErrorMessage(e), e);
			}
		} else
			factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		// The TLS socket is layered over the connection that is already open, and closing it
		// closes that connection too.
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
		if (!pinned) {
			// The default trust store checks the chain; the host name is checked here.
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
		}
		// The handshake runs here, so certificate and host name errors surface before any request
		// bytes are written.
		ssl.startHandshake();
		return ssl;
	}

	private void readResponse(InputStream in, String method) throws IOException {
		String statusLine;
		HashMap<String, String> headers;
		// Interim 1xx responses are read and dropped, headers and all, until a final status
		// arrives.
		do {
			statusLine = readLine(in);
			String[] parts = statusLine.split(" ", 3);
			if (parts.length < 2)
				throw new IOException("Invalid HTTP status line: " + statusLine);
			statusCode = Integer.parseInt(parts[1]);
			if (listener != null)
				listener.onStatusLine(parts[0], statusCode, parts.length > 2 ? parts[2] : "");
			headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon <= 0)
					continue;
				String name = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				// Header names are stored lower-cased for lookup; when a header repeats, the last
				// value wins.
				headers.put(name.toLowerCase(), value);
				if (listener != null)
					listener.onHeader(name, value);
			}
		} while (statusCode >= 100 && statusCode < 200);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HEAD, 204 and 304 responses have no body, so none is read.
		if (!method.equals("HEAD") && statusCode != 204 && statusCode != 304) {
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				// Each chunk size is hex, and any ";" extension is ignored, so "1a;x" means 26
				// bytes. The line after each chunk's data is its CRLF, and a size of 0 ends the
				// chunks.
				for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0; size = Integer
						.parseInt(readLine(in).split(";")[0].trim(), 16)) {
					copy(in, body, size);
					readLine(in);
				}
				// Trailer lines after the last chunk are read up to the blank line and dropped.
				while (!readLine(in).isEmpty())
					;
			} else if (headers.containsKey("content-length"))
				copy(in, body, Long.parseLong(headers.get("content-length")));
			else
				copy(in, body, Long.MAX_VALUE);
		}
		// With neither chunking nor a length, the body ran until the server closed the connection.
		responseBody = body.toByteArray();
	}

	/**
	 * Copies exactly count bytes, or everything up to end of stream when count is Long.MAX_VALUE.
	 * A connection that closes early while a known count is outstanding is an error.
	 */
	private void copy(InputStream in, ByteArrayOutputStream body, long count) throws IOException {
		byte[] buf = new byte[8192];
		while (count > 0) {
			int n = in.read(buf, 0, (int) Math.min(buf.length, count));
			if (n < 0) {
				if (count == Long.MAX_VALUE || count < 0)
					break;
				throw new IOException("The connection closed before the response ended.");
			}
			body.write(buf, 0, n);
			if (listener != null)
				listener.onData(1, buf, 0, n);
			if (count != Long.MAX_VALUE)
				count -= n;
		}
	}

	/**
	 * Reads bytes up to a line feed as ISO-8859-1 text, without the line feed or a trailing CR.
	 * End of stream after some bytes returns those bytes; end of stream with none is an error.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			line.write(c);
		if (c == -1 && line.size() == 0)
			throw new IOException("The connection closed before the response ended.");
		String s = line.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Reads the message and reasons of Google's error body, {"error":{"code":..,"message":..,"errors":[{"reason":..}]}},
	 * or the token endpoint's {"error":"invalid_grant","error_description":..}.
	 * 429, 500, 502, 503, 504 and the reasons rateLimitExceeded and backendError may pass when sent again.
	 */
	static BigQueryException toException(int status, String body) {
		// Example: 503 with {"error":{"message":"Busy"}} gives
		// RetryRequiredException("503","Busy"), and 400 with the reason rateLimitExceeded is
		// retryable too. 401 with {"error":"invalid_grant","error_description":"Expired"} gives
		// "invalid_grant: Expired", and 404 with an empty body gives "HTTP error 404".
		String message = null;
		boolean retry = status == 429 || status == 500 || status == 502 || status == 503 || status == 504;
		JsonReader reader = new JsonReader();
		reader.parse(body);
		// A body that isn't a JSON object, or has no error member, leaves message null here.
		JsonNode error = reader.getRoot() instanceof ObjectNode ? ((ObjectNode) reader.getRoot()).get("error") : null;
		if (error instanceof ObjectNode) {
			JsonNode text = ((ObjectNode) error).get("message");
			message = text == null ? null : text.getText();
			JsonNode errors = ((ObjectNode) error).get("errors");
			for (int i = 0; errors instanceof ArrayNode && i < ((ArrayNode) errors).size(); i++) {
				JsonNode item = ((ArrayNode) errors).get(i);
				JsonNode reason = item instanceof ObjectNode ? ((ObjectNode) item).get("reason") : null;
				retry |= reason != null && ("rateLimitExceeded".equals(reason.getText()) || "backendError".equals(reason.getText()));
			}
		} else if (error != null && error.getText() != null) {
			JsonNode description = ((ObjectNode) reader.getRoot()).get("error_description");
			message = error.getText() + (description == null || description.getText() == null ? "" : ": " + description.getText());
		}
		// Not Google's error JSON: the body itself is the message.
		String text = message != null ? message : StringUtils.isBlank(body) ? "HTTP error " + status : body.trim();
		if (retry)
			return new RetryRequiredException(String.valueOf(status), text);
		return new BigQueryException(String.valueOf(status), text);
	}

	/**
	 * Trusts exactly the SSLServerCert certificates (PEM text or a PEM file), or every server for
	 * "*".
	 */
	static class ServerCertTrust implements X509TrustManager {
		/**
		 * null stands for "*": every server certificate chain is then accepted.
		 */
		private final Collection<? extends java.security.cert.Certificate> accepted;

		ServerCertTrust(String serverCert) throws Exception {
			if (serverCert.trim().equals("*")) {
				accepted = null;
				return;
			}
			// Text holding a PEM marker is used as it is; anything else is read as the path of a
			// PEM file.
			String pem = serverCert.contains("-----BEGIN") ? serverCert
					: new String(Files.readAllBytes(Path.of(serverCert.trim())), StandardCharsets.UTF_8);
			accepted = CertificateFactory.getInstance("X.509")
					.generateCertificates(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
			if (accepted.isEmpty())
				throw new BigQueryException("GoogleBigQuery", "No certificate found in SSLServerCert.");
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws java.security.cert.CertificateException {
			// Only the leaf certificate is compared, by equality with one of the accepted
			// certificates; issuers in the chain aren't checked.
			if (accepted != null && (chain.length == 0 || !accepted.contains(chain[0])))
				throw new java.security.cert.CertificateException(
						"The server certificate is not the one SSLServerCert accepts: " + (chain.length == 0 ? "" : chain[0].getSubjectX500Principal()));
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			// Returns an empty list, so no issuers are suggested for client certificates.
			return new X509Certificate[0];
		}
	}
}
