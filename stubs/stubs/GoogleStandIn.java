// Part of the stand-in for Google BigQuery and its sign-in service (tests and trials only; not Google).
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The stand-in for Google BigQuery and its sign-in service, NOT the real thing: a loopback HTTP proxy that
 * answers CONNECT with TLS (a key pair made at start) and serves, behind the tunnel, BigQuery REST v2, the
 * Storage read API's REST form, a bucket like Cloud Storage, the OAuth token endpoint and a GCE-like metadata
 * server. SQL runs on an embedded H2 database (datasets are schemas, tables are tables).
 *
 * Start: mvn -q test-compile, then java -cp target/test-classes:&lt;h2 jar&gt; stubs.GoogleStandIn --port 8888 [--cert file.pem]
 * (the README gives the whole command and the other options); tests call start(0), getPort(), getCertificatePem(), stop().
 */
public final class GoogleStandIn {
	/** A failure answered as Google formats its errors. */
	static final class GoogleError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final String reason;

		GoogleError(int code, String reason, String message) {
			super(message);
			this.code = code;
			this.reason = reason;
		}
	}

	/** One HTTP request as read from a connection. */
	static final class Request {
		String method, path, host;
		boolean proxied;
		Map<String, String> query = new LinkedHashMap<>();
		Map<String, String> headers = new LinkedHashMap<>();
		byte[] body = new byte[0];

		String header(String name) {
			return headers.get(name.toLowerCase());
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** One HTTP response. */
	static final class Response {
		int code;
		String contentType;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();

		Response(int code, String contentType, byte[] body) {
			this.code = code;
			this.contentType = contentType;
			this.body = body;
		}

		static Response json(int code, Object json) {
			return new Response(code, "application/json; charset=UTF-8", StandInJson.write(json).getBytes(StandardCharsets.UTF_8));
		}
	}

	private final ServerSocket server;
	private final SSLContext ssl;
	private final String certificatePem;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "google-stand-in");
		t.setDaemon(true);
		return t;
	});
	private final StandInBigQuery bigQuery;
	private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
	private final Map<String, Long> issuedTokens = new ConcurrentHashMap<>();
	private final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, String[]> authorizationCodes = new ConcurrentHashMap<>();
	private final Map<String, PublicKey> serviceAccounts = new ConcurrentHashMap<>();
	private final Map<String, byte[]> resumableUploads = new ConcurrentHashMap<>();
	private final AtomicInteger failCount = new AtomicInteger();
	private volatile int failCode;
	private volatile String failReason;
	private volatile boolean requireIssuedTokens;
	private volatile int tokenLifetimeSeconds = 3600;
	private volatile String proxyCredentials;
	private volatile String projectId = "standin-project";

	private GoogleStandIn(int port) throws Exception {
		KeyStore ks = makeKeyStore();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		certificatePem = "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(ks.getCertificate("standin").getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		bigQuery = new StandInBigQuery(this);
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(this::acceptLoop);
	}

	/** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
	public static GoogleStandIn start(int port) throws Exception {
		return new GoogleStandIn(port);
	}

	public static void main(String[] args) throws Exception {
		int port = 8888;
		String certFile = null;
		List<String[]> settings = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--cert"))
				certFile = args[++i];
			else if (args[i].startsWith("--") && i + 1 < args.length)
				settings.add(new String[] { args[i], args[++i] });
			else
				throw new IllegalArgumentException("Usage: GoogleStandIn [--port N] [--cert file.pem] [--project id] [--location loc] "
						+ "[--dataset-location ds=loc] [--job-running-polls N] [--max-result-rows N] [--bucket name] [--sql 'H2 statements;...']");
		}
		GoogleStandIn s = start(port);
		for (String[] o : settings) {
			switch (o[0]) {
			case "--project": s.setProjectId(o[1]); break;
			case "--location": s.bigQuery.setDefaultLocation(o[1]); break;
			case "--dataset-location": s.bigQuery.setDatasetLocation(o[1].split("=")[0], o[1].split("=")[1]); break;
			case "--job-running-polls": s.bigQuery.setJobRunningPolls(Integer.parseInt(o[1])); break;
			case "--max-result-rows": s.bigQuery.setMaxResultRows(Long.parseLong(o[1])); break;
			case "--bucket": s.createBucket(o[1]); break;
			case "--sql": s.execute(o[1]); break;
			default: throw new IllegalArgumentException("Unknown option " + o[0]);
			}
		}
		if (certFile != null)
			Files.writeString(new File(certFile).toPath(), s.getCertificatePem());
		System.out.println("Google stand-in (not Google) listening on 127.0.0.1:" + s.getPort());
		System.out.println("Connection string: jdbc:googlebigquery:AuthScheme=OAuth;ProjectId=" + s.projectId + ";OAuthAccessToken=any;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + s.getPort() + ";SSLServerCert=*;");
		if (certFile == null)
			System.out.print(s.getCertificatePem());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The TLS certificate in PEM form, for the driver's SSLServerCert property. */
	public String getCertificatePem() {
		return certificatePem;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
		bigQuery.close();
	}

	/** The BigQuery side, for settings (locations, slow jobs, result limits) and for seeding through H2. */
	public StandInBigQuery bigQuery() {
		return bigQuery;
	}

	/** Runs SQL (H2 dialect, datasets as schemas) directly on the stand-in's database, e.g. to seed tables. */
	public void execute(String sql) throws Exception {
		bigQuery.executeDirect(sql);
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
		bigQuery.addProject(projectId);
	}

	/** The next count Google calls fail with this HTTP code and reason (e.g. 503 backendError). */
	public void failNextRequests(int count, int code, String reason) {
		failCode = code;
		failReason = reason;
		failCount.set(count);
	}

	/** When true, only tokens issued by the token or metadata endpoints (and not expired) are accepted. */
	public void setRequireIssuedTokens(boolean require) {
		requireIssuedTokens = require;
	}

	public void setTokenLifetimeSeconds(int seconds) {
		tokenLifetimeSeconds = seconds;
	}

	/** Makes the proxy ask for Basic credentials (407 without them). */
	public void setProxyCredentials(String user, String password) {
		proxyCredentials = user == null ? null : Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	public void addAccessToken(String token) {
		issuedTokens.put(token, Long.MAX_VALUE);
	}

	public void addRefreshToken(String clientId, String clientSecret, String refreshToken) {
		refreshTokens.put(refreshToken, new String[] { clientId, clientSecret });
	}

	public void addAuthorizationCode(String clientId, String clientSecret, String code) {
		authorizationCodes.put(code, new String[] { clientId, clientSecret });
	}

	/** Accepts JWTs from this service account, checked against the public half of its key. */
	public void addServiceAccount(String clientEmail, PublicKey key) {
		serviceAccounts.put(clientEmail, key);
	}

	/** Makes a service-account key, keeps its public half and returns the key file in Google's JSON form. */
	public String createServiceAccountKey(String clientEmail) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		addServiceAccount(clientEmail, kp.getPublic());
		String pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(kp.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n";
		return StandInJson.write(StandInJson.obj("type", "service_account", "project_id", projectId, "private_key_id",
				UUID.randomUUID().toString().replace("-", ""), "private_key", pem, "client_email", clientEmail, "client_id",
				"100000000000000000001", "auth_uri", "https://accounts.google.com/o/oauth2/auth", "token_uri",
				"https://oauth2.googleapis.com/token"));
	}

	public void createBucket(String name) {
		buckets.putIfAbsent(name, new ConcurrentHashMap<>());
	}

	/** The object's bytes, or null. */
	public byte[] getObject(String bucket, String name) {
		Map<String, byte[]> b = buckets.get(bucket);
		return b == null ? null : b.get(name);
	}

	private static KeyStore makeKeyStore() throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File store = new File(dir, "standin.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=Google stand-in (not Google)", "-ext",
				"SAN=dns:*.googleapis.com,dns:googleapis.com,dns:accounts.google.com,dns:metadata.google.internal,dns:localhost,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + out);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "standin".toCharArray());
		}
		store.delete();
		dir.delete();
		return ks;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			while (true) {
				Request r = readRequest(in, out, null);
				if (r == null)
					return;
				if (proxyCredentials != null && (r.method.equals("CONNECT") || r.proxied)
						&& !("Basic " + proxyCredentials).equals(r.header("proxy-authorization"))) {
					out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"stand-in\"\r\n"
							+ "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					continue;
				}
				if (r.method.equals("CONNECT")) {
					String host = r.path.substring(0, r.path.lastIndexOf(':') < 0 ? r.path.length() : r.path.lastIndexOf(':'));
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, null, true);
					tls.setUseClientMode(false);
					try (tls) {
						InputStream tin = tls.getInputStream();
						OutputStream tout = tls.getOutputStream();
						Request tr;
						while ((tr = readRequest(tin, tout, host)) != null)
							if (!answer(tr, tout))
								return;
					}
					return;
				}
				if (!answer(r, out))
					return;
			}
		} catch (IOException e) {
			// connection closed by the client
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static Request readRequest(InputStream in, OutputStream out, String tunnelHost) throws IOException {
		String line = readLine(in);
		while (line != null && line.isEmpty())
			line = readLine(in);
		if (line == null)
			return null;
		String[] parts = line.split(" ");
		Request r = new Request();
		r.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		String h;
		while ((h = readLine(in)) != null && !h.isEmpty()) {
			int i = h.indexOf(':');
			if (i > 0)
				r.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
		}
		if (r.method.equals("CONNECT")) {
			r.path = target;
			return r;
		}
		if (target.startsWith("http://") || target.startsWith("https://")) {
			r.proxied = true;
			int slash = target.indexOf('/', target.indexOf("//") + 2);
			r.host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		if (r.host == null)
			r.host = tunnelHost != null ? tunnelHost : r.header("host");
		if (r.host != null && r.host.indexOf(':') > 0)
			r.host = r.host.substring(0, r.host.indexOf(':'));
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0)
			r.query = parseForm(target.substring(q + 1));
		if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		String te = r.header("transfer-encoding");
		byte[] body;
		if (te != null && te.toLowerCase().contains("chunked")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while (true) {
				String size = readLine(in);
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0)
					break;
				b.write(in.readNBytes(n));
				readLine(in);
			}
			while ((h = readLine(in)) != null && !h.isEmpty()) {
			}
			body = b.toByteArray();
		} else {
			String cl = r.header("content-length");
			body = cl == null ? new byte[0] : in.readNBytes(Integer.parseInt(cl.trim()));
		}
		if ("gzip".equalsIgnoreCase(r.header("content-encoding")))
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		r.body = body;
		return r;
	}

	static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String p : s.split("&")) {
			if (p.isEmpty())
				continue;
			int e = p.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? p : p.substring(0, e), StandardCharsets.UTF_8);
			m.put(k, e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private boolean answer(Request r, OutputStream out) throws IOException {
		Response resp;
		try {
			resp = route(r);
		} catch (GoogleError e) {
			resp = error(e.code, e.reason, e.getMessage());
		} catch (RuntimeException e) {
			resp = error(500, "internalError", "Stand-in failure: " + e);
		}
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(resp.code).append(' ').append(reasonPhrase(resp.code)).append("\r\n");
		if (resp.contentType != null)
			head.append("Content-Type: ").append(resp.contentType).append("\r\n");
		for (Map.Entry<String, String> e : resp.headers.entrySet())
			head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		head.append("Content-Length: ").append(resp.body.length).append("\r\n");
		boolean close = "close".equalsIgnoreCase(r.header("connection"));
		if (close)
			head.append("Connection: close\r\n");
		head.append("\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!r.method.equals("HEAD"))
			out.write(resp.body);
		out.flush();
		return !close;
	}

	private static String reasonPhrase(int code) {
		return code == 204 ? "No Content" : code == 308 ? "Resume Incomplete" : code == 407 ? "Proxy Authentication Required" : code < 400 ? "OK" : "Error";
	}

	static String status(int code) {
		switch (code) {
		case 400: return "INVALID_ARGUMENT";
		case 401: return "UNAUTHENTICATED";
		case 403: return "PERMISSION_DENIED";
		case 404: return "NOT_FOUND";
		case 409: return "ALREADY_EXISTS";
		case 429: return "RESOURCE_EXHAUSTED";
		case 503: return "UNAVAILABLE";
		default: return "INTERNAL";
		}
	}

	static Response error(int code, String reason, String message) {
		return Response.json(code, StandInJson.obj("error", StandInJson.obj("code", code, "message", message, "errors",
				List.of(StandInJson.obj("message", message, "domain", "global", "reason", reason)), "status", status(code))));
	}

	private Response route(Request r) throws IOException {
		String p = r.path;
		if (p.equals("/token") || p.equals("/o/oauth2/token") || p.equals("/oauth2/v4/token"))
			return token(r);
		if (p.startsWith("/computeMetadata/v1/"))
			return metadata(r);
		if (p.startsWith("/o/oauth2/"))
			throw new GoogleError(400, "invalid_request", "The stand-in does not serve the sign-in page; the authorization URL is only built");
		bearer(r);
		if (failCount.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0)
			throw new GoogleError(failCode, failReason, "The stand-in was told to fail this request (" + failReason + ")");
		if (p.startsWith("/bigquery/v2/"))
			return bigQuery.rest(r, p.substring("/bigquery/v2/".length()).split("/"));
		if (p.startsWith("/upload/bigquery/v2/projects/"))
			return uploadJob(r);
		if (r.host != null && r.host.startsWith("bigquerystorage.") || p.startsWith("/v1/projects/"))
			return bigQuery.storage(r);
		if (p.startsWith("/upload/storage/v1/b/") || p.startsWith("/storage/v1/b"))
			return storage(r);
		throw new GoogleError(404, "notFound", "Not found: " + r.method + " " + p);
	}

	private String bearer(Request r) {
		String a = r.header("authorization");
		String t = a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : "";
		if (t.isEmpty())
			throw new GoogleError(401, "required", "Request is missing required authentication credential. Expected OAuth 2 access "
					+ "token, login cookie or other valid authentication credential.");
		Long exp = issuedTokens.get(t);
		if (requireIssuedTokens && (exp == null || exp < System.currentTimeMillis()))
			throw new GoogleError(401, "authError", "Request had invalid authentication credentials. Expected OAuth 2 access token, "
					+ "login cookie or other valid authentication credential.");
		return t;
	}

	private Response tokenResponse(String scope, boolean withRefresh) {
		String token = "ya29.standin-" + UUID.randomUUID();
		issuedTokens.put(token, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
		Map<String, Object> m = StandInJson.obj("access_token", token, "expires_in", tokenLifetimeSeconds, "scope", scope, "token_type", "Bearer");
		if (withRefresh) {
			String refresh = "1//standin-" + UUID.randomUUID();
			refreshTokens.put(refresh, new String[] { null, null });
			m.put("refresh_token", refresh);
		}
		return Response.json(200, m);
	}

	private static Response oauthError(int code, String error, String description) {
		return Response.json(code, StandInJson.obj("error", error, "error_description", description));
	}

	private Response token(Request r) throws IOException {
		Map<String, String> f = parseForm(r.text());
		String basic = r.header("authorization");
		if (basic != null && basic.startsWith("Basic ")) {
			String[] cs = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			f.putIfAbsent("client_id", URLDecoder.decode(cs[0], StandardCharsets.UTF_8));
			f.putIfAbsent("client_secret", cs.length > 1 ? URLDecoder.decode(cs[1], StandardCharsets.UTF_8) : "");
		}
		String grant = f.getOrDefault("grant_type", "");
		if (grant.equals("refresh_token") || grant.equals("authorization_code")) {
			boolean refresh = grant.equals("refresh_token");
			String[] client = (refresh ? refreshTokens : authorizationCodes).get(f.getOrDefault(refresh ? "refresh_token" : "code", ""));
			if (client == null)
				return oauthError(400, "invalid_grant", refresh ? "Token has been expired or revoked." : "Malformed auth code.");
			if (client[0] != null && (!client[0].equals(f.get("client_id")) || !client[1].equals(f.get("client_secret"))))
				return oauthError(401, "invalid_client", "Unauthorized");
			if (!refresh)
				authorizationCodes.remove(f.get("code"));
			return tokenResponse(f.getOrDefault("scope", "https://www.googleapis.com/auth/bigquery"), !refresh);
		}
		if (grant.equals("urn:ietf:params:oauth:grant-type:jwt-bearer"))
			return jwtGrant(f.getOrDefault("assertion", ""));
		return oauthError(400, "unsupported_grant_type", "Invalid grant_type: " + grant);
	}

	private Response jwtGrant(String jwt) {
		String[] parts = jwt.split("\\.");
		if (parts.length != 3)
			return oauthError(400, "invalid_grant", "Invalid JWT: Malformed.");
		Base64.Decoder d = Base64.getUrlDecoder();
		Map<String, Object> header, claims;
		try {
			header = StandInJson.parseObject(new String(d.decode(parts[0]), StandardCharsets.UTF_8));
			claims = StandInJson.parseObject(new String(d.decode(parts[1]), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			return oauthError(400, "invalid_grant", "Invalid JWT: Malformed.");
		}
		PublicKey key = serviceAccounts.get(String.valueOf(claims.get("iss")));
		if (key == null)
			return oauthError(401, "invalid_client", "The OAuth client was not found.");
		if (!"RS256".equals(header.get("alg")))
			return oauthError(400, "invalid_grant", "Invalid JWT Signature.");
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(key);
			sig.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
			if (!sig.verify(d.decode(parts[2])))
				return oauthError(400, "invalid_grant", "Invalid JWT Signature.");
		} catch (Exception e) {
			return oauthError(400, "invalid_grant", "Invalid JWT Signature.");
		}
		long now = System.currentTimeMillis() / 1000;
		String exp = StandInJson.str(claims, "exp"), iat = StandInJson.str(claims, "iat");
		if (exp == null || iat == null || Long.parseLong(exp) < now || Long.parseLong(iat) > now + 300 || Long.parseLong(exp) - Long.parseLong(iat) > 3600)
			return oauthError(400, "invalid_grant", "Invalid JWT: Token must be a short-lived token (60 minutes) and in a reasonable "
					+ "timeframe. Check your iat and exp values in the JWT claim.");
		String aud = StandInJson.str(claims, "aud");
		if (aud == null || !(aud.endsWith("/token")))
			return oauthError(400, "invalid_grant", "Invalid JWT: Failed audience check.");
		if (claims.get("scope") == null && claims.get("target_audience") == null)
			return oauthError(400, "invalid_scope", "Invalid OAuth scope or ID token audience provided.");
		return tokenResponse(StandInJson.str(claims, "scope"), false);
	}

	private Response metadata(Request r) {
		if (!"Google".equals(r.header("metadata-flavor")))
			return new Response(403, "text/html", "Missing Metadata-Flavor:Google header.".getBytes(StandardCharsets.UTF_8));
		String p = r.path.substring("/computeMetadata/v1/".length());
		if (p.matches("instance/service-accounts/[^/]+/token"))
			return tokenResponse(null, false);
		if (p.matches("instance/service-accounts/[^/]+/email"))
			return new Response(200, "application/text", ("standin@" + projectId + ".iam.gserviceaccount.com").getBytes(StandardCharsets.UTF_8));
		if (p.equals("project/project-id"))
			return new Response(200, "application/text", projectId.getBytes(StandardCharsets.UTF_8));
		return new Response(404, "text/html", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	/** Splits a multipart/related body into its JSON part and its data part. */
	static byte[][] multipart(Request r) {
		String ct = r.header("content-type");
		int b = ct == null ? -1 : ct.indexOf("boundary=");
		if (b < 0)
			throw new GoogleError(400, "invalid", "A multipart/related body with a boundary was expected");
		String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		String[] parts = body.split(java.util.regex.Pattern.quote(boundary));
		byte[][] out = new byte[2][];
		int n = 0;
		for (String part : parts) {
			if (part.startsWith("--") || part.isBlank() || n > 1)
				continue;
			int start = part.indexOf("\r\n\r\n");
			int skip = 4;
			if (start < 0) {
				start = part.indexOf("\n\n");
				skip = 2;
			}
			String content = part.substring(start + skip);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			else if (content.endsWith("\n"))
				content = content.substring(0, content.length() - 1);
			out[n++] = content.getBytes(StandardCharsets.ISO_8859_1);
		}
		if (n < 2)
			throw new GoogleError(400, "invalid", "The multipart body needs a metadata part and a data part");
		return out;
	}

	/** The resumable protocol: a POST with the metadata gives an upload URL; PUTs there carry the data. */
	private byte[][] resumable(Request r, String baseUrl) {
		String id = r.query.get("upload_id");
		if (id == null) {
			String uploadId = UUID.randomUUID().toString();
			resumableUploads.put(uploadId + "#meta", r.body);
			resumableUploads.put(uploadId, new byte[0]);
			return new byte[][] { null, uploadId.getBytes(StandardCharsets.UTF_8) };
		}
		byte[] sofar = resumableUploads.get(id);
		if (sofar == null)
			throw new GoogleError(404, "notFound", "No such upload session: " + id);
		byte[] all = new byte[sofar.length + r.body.length];
		System.arraycopy(sofar, 0, all, 0, sofar.length);
		System.arraycopy(r.body, 0, all, sofar.length, r.body.length);
		String range = r.header("content-range");
		if (range != null && range.endsWith("/*")) {
			resumableUploads.put(id, all);
			return new byte[][] { null, null, all };
		}
		resumableUploads.remove(id);
		return new byte[][] { resumableUploads.remove(id + "#meta"), all };
	}

	private Response resumableAnswer(byte[][] step, String url) {
		if (step.length == 2 && step[0] == null) {
			Response resp = new Response(200, null, new byte[0]);
			resp.headers.put("Location", url + (url.contains("?") ? "&" : "?") + "upload_id=" + new String(step[1], StandardCharsets.UTF_8));
			return resp;
		}
		Response resp = new Response(308, null, new byte[0]);
		if (step[2].length > 0)
			resp.headers.put("Range", "bytes=0-" + (step[2].length - 1));
		return resp;
	}

	private Response uploadJob(Request r) {
		String[] seg = r.path.split("/");
		String project = seg[5];
		String type = r.query.getOrDefault("uploadType", "multipart");
		byte[][] parts;
		if (type.equals("resumable")) {
			parts = resumable(r, "https://bigquery.googleapis.com" + r.path + "?uploadType=resumable");
			if (parts[0] == null)
				return resumableAnswer(parts, "https://bigquery.googleapis.com" + r.path + "?uploadType=resumable");
		} else {
			parts = multipart(r);
		}
		return bigQuery.insertJob(project, StandInJson.parseObject(new String(parts[0], StandardCharsets.UTF_8)), parts[1]);
	}

	/** Reads a gs://bucket/object URI (a trailing * matches a prefix); used by load jobs. */
	byte[] readGcs(String uri) {
		if (!uri.startsWith("gs://"))
			throw new GoogleError(400, "invalid", "Source URI must be a Google Cloud Storage location: " + uri);
		String rest = uri.substring(5);
		int slash = rest.indexOf('/');
		Map<String, byte[]> b = buckets.get(slash < 0 ? rest : rest.substring(0, slash));
		String name = slash < 0 ? "" : rest.substring(slash + 1);
		if (b == null)
			throw new GoogleError(404, "notFound", "Not found: URI " + uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (name.endsWith("*")) {
			String prefix = name.substring(0, name.length() - 1);
			b.keySet().stream().filter(k -> k.startsWith(prefix)).sorted().forEach(k -> out.writeBytes(b.get(k)));
			if (out.size() == 0)
				throw new GoogleError(404, "notFound", "Not found: URI " + uri);
			return out.toByteArray();
		}
		byte[] data = b.get(name);
		if (data == null)
			throw new GoogleError(404, "notFound", "Not found: URI " + uri);
		return data;
	}

	private Map<String, Object> objectResource(String bucket, String name, byte[] data) {
		String enc = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
		return StandInJson.obj("kind", "storage#object", "id", bucket + "/" + name + "/1", "name", name, "bucket", bucket,
				"generation", "1", "size", String.valueOf(data.length), "contentType", "application/octet-stream", "selfLink",
				"https://www.googleapis.com/storage/v1/b/" + bucket + "/o/" + enc, "mediaLink",
				"https://storage.googleapis.com/download/storage/v1/b/" + bucket + "/o/" + enc + "?generation=1&alt=media");
	}

	private Map<String, byte[]> bucket(String name) {
		Map<String, byte[]> b = buckets.get(name);
		if (b == null)
			throw new GoogleError(404, "notFound", "The specified bucket does not exist.");
		return b;
	}

	private Response storage(Request r) {
		String p = r.path;
		if (p.startsWith("/upload/storage/v1/b/")) {
			String bucketName = p.split("/")[5];
			Map<String, byte[]> b = bucket(bucketName);
			String type = r.query.getOrDefault("uploadType", "media");
			byte[] meta = null, data;
			if (type.equals("resumable")) {
				byte[][] parts = resumable(r, "https://storage.googleapis.com" + p + "?uploadType=resumable");
				if (parts[0] == null)
					return resumableAnswer(parts, "https://storage.googleapis.com" + p + "?uploadType=resumable");
				meta = parts[0];
				data = parts[1];
			} else if (type.equals("multipart")) {
				byte[][] parts = multipart(r);
				meta = parts[0];
				data = parts[1];
			} else {
				data = r.body;
			}
			String name = r.query.get("name");
			if (meta != null && meta.length > 0 && StandInJson.str(StandInJson.parseObject(new String(meta, StandardCharsets.UTF_8)), "name") != null)
				name = StandInJson.str(StandInJson.parseObject(new String(meta, StandardCharsets.UTF_8)), "name");
			if (name == null || name.isEmpty())
				throw new GoogleError(400, "required", "Required parameter: name");
			b.put(name, data);
			return Response.json(200, objectResource(bucketName, name, data));
		}
		if (p.startsWith("/storage/v1/b")) {
			String[] seg = p.split("/", 7);
			if (seg.length <= 4) {
				if (!r.method.equals("POST"))
					throw new GoogleError(404, "notFound", "Not found");
				String name = StandInJson.str(StandInJson.parseObject(r.text()), "name");
				if (buckets.putIfAbsent(name, new ConcurrentHashMap<>()) != null)
					throw new GoogleError(409, "conflict", "Your previous request to create the named bucket succeeded and you already own it.");
				return Response.json(200, StandInJson.obj("kind", "storage#bucket", "id", name, "name", name));
			}
			Map<String, byte[]> b = bucket(seg[4]);
			if (seg.length == 5)
				return Response.json(200, StandInJson.obj("kind", "storage#bucket", "id", seg[4], "name", seg[4]));
			if (seg.length == 6) {
				String prefix = r.query.getOrDefault("prefix", "");
				List<Object> items = new ArrayList<>();
				b.keySet().stream().filter(k -> k.startsWith(prefix)).sorted().forEach(k -> items.add(objectResource(seg[4], k, b.get(k))));
				return Response.json(200, StandInJson.obj("kind", "storage#objects", "items", items));
			}
			String name = URLDecoder.decode(seg[6], StandardCharsets.UTF_8);
			byte[] data = b.get(name);
			if (data == null)
				throw new GoogleError(404, "notFound", "No such object: " + seg[4] + "/" + name);
			if (r.method.equals("DELETE")) {
				b.remove(name);
				return new Response(204, null, new byte[0]);
			}
			if ("media".equals(r.query.get("alt")))
				return new Response(200, "application/octet-stream", data);
			return Response.json(200, objectResource(seg[4], name, data));
		}
		throw new GoogleError(404, "notFound", "Not found: " + r.method + " " + p);
	}

}
