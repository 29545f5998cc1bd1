package JalbeTia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Gets the bearer token the BigQuery calls send, as AuthScheme and InitiateOAuth say: a refresh
 * token or an authorization code exchanged at Google's token endpoint (kept in
 * OAuthSettingsLocation), a JWT signed with a service-account key (OAuthJWTCert*), or the token of
 * the instance's metadata server. Requests go through the connection's HTTP settings.
 */
public class OAuthClient {
	static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
	static final String AUTHORIZATION_URL = "https://accounts.google.com/o/oauth2/auth";
	static final String METADATA_TOKEN_URL = "http://metadata.google.internal/computeMetadata/v1/instance/service-accounts/default/token";
	static final String DEFAULT_SCOPE = "https://www.googleapis.com/auth/bigquery https://www.googleapis.com/auth/cloud-platform";
	static final String DEFAULT_CALLBACK_URL = "http://localhost";
	/**
	 * load copies in and save writes out this same list of names, so a stored location holds
	 * exactly these four values.
	 */
	private static final String[] STORED = { "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp" };
	// OAuthSettingsLocation values starting with memory://
	private static final HashMap<String, Properties> memoryStore = new HashMap<String, Properties>();

	/**
	 * Changed in place by apply and load, so the caller's own settings end up holding the new
	 * token.
	 */
	private final ConnectionProperties2 settings;

	public OAuthClient(ConnectionProperties2 settings) {
		this.settings = settings;
	}

	/**
	 * Makes settings hold a current OAuthAccessToken (with OAuthExpiresIn and OAuthTokenTimestamp).
	 * OAuth with InitiateOAuth=OFF uses the given token as is; OAuthJWT and GCPInstanceAccount with
	 * InitiateOAuth=OFF get a token of their own for each connection; otherwise a token given or kept in
	 * OAuthSettingsLocation is used until OAuthExpiresIn has passed since OAuthTokenTimestamp, and
	 * then (or when there is none) a new one is got and kept.
	 */
	public static void signIn(ConnectionProperties2 settings) throws BigQueryException {
		OAuthClient client = new OAuthClient(settings);
		String scheme = StringUtils.valueOrDefault(settings.get("AuthScheme"), "Auto");
		boolean jwt = scheme.equalsIgnoreCase("OAuthJWT");
		boolean instance = scheme.equalsIgnoreCase("GCPInstanceAccount");
		String initiate = StringUtils.valueOrDefault(settings.get("InitiateOAuth"), "OFF");
		// Any InitiateOAuth value other than OFF, such as GETANDREFRESH, turns on loading from and
		// saving to OAuthSettingsLocation.
		boolean keep = !initiate.equalsIgnoreCase("OFF");
		// Plain OAuth with InitiateOAuth=OFF stops here and leaves any given OAuthAccessToken
		// exactly as it is.
		if (!jwt && !instance && !keep)
			return;
		// load must run before isCurrent so that a token kept by an earlier connection is reused
		// rather than fetched again.
		if (keep)
			client.load();
		if (client.isCurrent())
			return;
		String refreshToken = settings.get("OAuthRefreshToken");
		// The first source that applies wins: the JWT or the instance account, then a refresh
		// token, then a verifier code, which is used only with GETANDREFRESH.
		if (jwt || instance)
			client.apply(jwt ? client.exchangeJwt() : client.getInstanceToken());
		else if (!StringUtils.isNullOrEmpty(refreshToken))
			client.apply(client.refresh(refreshToken));
		else if (initiate.equalsIgnoreCase("GETANDREFRESH") && !StringUtils.isNullOrEmpty(settings.get("OAuthVerifier")))
			client.apply(client.exchangeCode(settings.get("OAuthVerifier"), null));
		else
			// Nothing to get a token with: the OAuth procedures still run, and calls that need a
			// token say it is missing.
			return;
		// Saving follows apply, so the stored copy always holds the newest token, including a
		// refresh token that the endpoint replaced.
		if (keep)
			client.save();
	}

	/** A token is current when there is one and OAuthExpiresIn (if set) has not passed since OAuthTokenTimestamp. */
	boolean isCurrent() {
		if (StringUtils.isNullOrEmpty(settings.get("OAuthAccessToken")))
			return false;
		// OAuthExpiresIn is in seconds and OAuthTokenTimestamp in milliseconds; a timestamp that
		// does not parse counts as 0.
		long expiresIn = StringUtils.toInt(settings.get("OAuthExpiresIn"), 0);
		long timestamp;
		try {
			timestamp = Long.parseLong(StringUtils.valueOrDefault(settings.get("OAuthTokenTimestamp"), "0"));
		} catch (NumberFormatException e) {
			timestamp = 0;
		}
		// A lifetime or timestamp that is not positive makes the token count as current with no
		// end. Example: timestamp 1000000 with expiresIn 3600 stays current while the clock reads
		// below 1000000 + 3600000 = 4600000 ms.
		return expiresIn <= 0 || timestamp <= 0 || System.currentTimeMillis() < timestamp + expiresIn * 1000;
	}

	/** Puts a token response into the settings. */
	void apply(ConnectionProperties2 token) {
		settings.set("OAuthAccessToken", token.get("access_token"));
		// A response without refresh_token keeps the existing refresh token, so later refreshes
		// still work.
		if (!StringUtils.isNullOrEmpty(token.get("refresh_token")))
			settings.set("OAuthRefreshToken", token.get("refresh_token"));
		// A response without expires_in stores an empty OAuthExpiresIn rather than leaving the old
		// lifetime in place.
		settings.set("OAuthExpiresIn", StringUtils.valueOrDefault(token.get("expires_in"), ""));
		// The clock is read when the response is applied, not when the request was sent, so expiry
		// is measured from this moment.
		settings.set("OAuthTokenTimestamp", "" + System.currentTimeMillis());
	}

	/** The token endpoint's answer to a refresh-token grant. */
	public ConnectionProperties2 refresh(String refreshToken) throws BigQueryException {
		// Client id and secret default to empty strings and are form-encoded with the other
		// values.
		return postForm(TOKEN_URL, "grant_type=refresh_token&refresh_token=" + StringUtils.encode(refreshToken) + clientCredentials());
	}

	/** The token endpoint's answer to an authorization-code grant. */
	public ConnectionProperties2 exchangeCode(String code, String callbackUrl) throws BigQueryException {
		// The redirect_uri must match the one sent by getAuthorizationUrl, so both fall back to
		// the same DEFAULT_CALLBACK_URL.
		return postForm(TOKEN_URL, "grant_type=authorization_code&code=" + StringUtils.encode(code) + "&redirect_uri="
				+ StringUtils.encode(StringUtils.valueOrDefault(callbackUrl, DEFAULT_CALLBACK_URL)) + clientCredentials());
	}

	/** The URL where the user grants access; Google sends the code to callbackUrl. */
	public String getAuthorizationUrl(String callbackUrl, String scope, String prompt, String accessType, String state) {
		// Scope falls back to the Scope setting and then to DEFAULT_SCOPE; access_type defaults to
		// OFFLINE and is lowercased, so it is sent as offline without encoding.
		String url = AUTHORIZATION_URL + "?client_id=" + StringUtils.encode(StringUtils.valueOrDefault(settings.get("OAuthClientId"), ""))
				+ "&redirect_uri=" + StringUtils.encode(StringUtils.valueOrDefault(callbackUrl, DEFAULT_CALLBACK_URL))
				+ "&response_type=code&scope=" + StringUtils.encode(StringUtils.valueOrDefault(scope, getScope()))
				+ "&access_type=" + StringUtils.valueOrDefault(accessType, "OFFLINE").toLowerCase();
		if (!StringUtils.isNullOrEmpty(prompt))
			url += "&prompt=" + StringUtils.encode(prompt.replace(' ', '_').toLowerCase());
		if (!StringUtils.isNullOrEmpty(state))
			url += "&state=" + StringUtils.encode(state);
		return url;
	}

	/** Signs a JWT for the service account of OAuthJWTCert and exchanges it for a token. */
	public ConnectionProperties2 exchangeJwt() throws BigQueryException {
		// The type is uppercased, so the comparisons below ignore case; an unset type means
		// GOOGLEJSON.
		String certType = StringUtils.valueOrDefault(settings.get("OAuthJWTCertType"), "GOOGLEJSON").toUpperCase();
		String cert = StringUtils.valueOrDefault(settings.get("OAuthJWTCert"), "");
		String issuer = settings.get("OAuthJWTIssuer");
		// The same URL is the JWT's aud claim and the endpoint the assertion is posted to, so a
		// key file's token_uri changes both.
		String tokenUrl = TOKEN_URL;
		String keyId = null;
		// The private key as PEM text or base64 PKCS#8, which the crypto provider signs with.
		String key;
		try {
			if (certType.equals("GOOGLEJSON") || certType.equals("GOOGLEJSONBLOB")) {
				// GOOGLEJSON names the key file; its JSON text is taken as well.
				ConnectionProperties2 json = parseObject(certType.equals("GOOGLEJSON") && !cert.trim().startsWith("{") ? readFile(cert) : cert);
				key = json.get("private_key");
				// An explicit OAuthJWTIssuer takes precedence over the key file's client_email.
				issuer = StringUtils.valueOrDefault(issuer, json.get("client_email"));
				tokenUrl = StringUtils.valueOrDefault(json.get("token_uri"), TOKEN_URL);
				keyId = json.get("private_key_id");
			} else if (certType.equals("PEMKEY_FILE") || certType.equals("PEMKEY_BLOB"))
				key = certType.equals("PEMKEY_FILE") ? readFile(cert) : cert;
			else if (certType.startsWith("PFX") || certType.startsWith("JKS"))
				key = Base64.getEncoder().encodeToString(readKeyStore(certType, cert).getEncoded());
			else
				throw new BigQueryException("GoogleBigQuery", "OAuthJWTCertType " + certType + " is not supported.");
		} catch (BigQueryException e) {
			// Rethrown unchanged so the unsupported-type message is not wrapped in the generic
			// read error below.
			throw e;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Could not read the OAuthJWTCert key: " + StringUtils.getErrorMessage(e), e);
		}
		if (StringUtils.isNullOrEmpty(key))
			throw new BigQueryException("GoogleBigQuery", "No private key was found in OAuthJWTCert.");
		if (StringUtils.isNullOrEmpty(issuer))
			throw new BigQueryException("GoogleBigQuery", "OAuthJWTIssuer is required.");

		// JWT times are whole seconds since the epoch, hence the division by 1000.
		long now = System.currentTimeMillis() / 1000;
		JsonWriter header = new JsonWriter().beginObject().key("alg").value("RS256").key("typ").value("JWT");
		if (!StringUtils.isNullOrEmpty(keyId))
			header.key("kid").value(keyId);
		header.finish();
		// exp is iat plus 3600, so the assertion is valid for one hour; iat and exp are written as
		// raw numbers, not strings.
		JsonWriter claims = new JsonWriter().beginObject().key("iss").value(issuer).key("scope").value(getScope())
				.key("aud").value(tokenUrl).key("iat").rawValue("" + now).key("exp").rawValue("" + (now + 3600));
		if (!StringUtils.isNullOrEmpty(settings.get("OAuthJWTSubject")))
			claims.key("sub").value(settings.get("OAuthJWTSubject"));
		claims.finish();
		// JWT segments use URL-safe base64 with no padding, so the signed text contains only ASCII
		// characters.
		Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
		String content = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
				+ b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
		String jwt;
		try {
			// RS256: SHA-256 with PKCS#1 v1.5 padding (0). A key pasted on one line keeps "\n" for its line breaks.
			CryptoProvider crypto = new ChannelWrapper();
			jwt = content + "." + b64.encodeToString(crypto.sign(content.getBytes(StandardCharsets.US_ASCII),
					key.replace("\\n", "\n"), false, "SHA256", 0));
		} catch (CryptoException e) {
			throw new BigQueryException("GoogleBigQuery", "Could not sign the JWT: " + StringUtils.getErrorMessage(e), e);
		}
		// The assertion is already URL-safe base64 joined by dots, so it is appended to the form
		// without further encoding.
		return postForm(tokenUrl, "grant_type=" + StringUtils.encode("urn:ietf:params:oauth:grant-type:jwt-bearer") + "&assertion=" + jwt);
	}

	/** The token of the instance's default service account, from the metadata server. */
	public ConnectionProperties2 getInstanceToken() throws BigQueryException {
		// Built from the settings so the connection's HTTP settings also apply here; the metadata
		// server answers only requests that carry the Metadata-Flavor header.
		RestRequest spec = new RestRequest(settings, null);
		spec.setUrl(METADATA_TOKEN_URL);
		spec.setHeader("Metadata-Flavor", "Google");
		return parseObject(new HttpClient().execute(new HttpRequest(spec), "GET"));
	}

	private String getScope() {
		return StringUtils.valueOrDefault(settings.get("Scope"), DEFAULT_SCOPE);
	}

	private String clientCredentials() {
		return "&client_id=" + StringUtils.encode(StringUtils.valueOrDefault(settings.get("OAuthClientId"), ""))
				+ "&client_secret=" + StringUtils.encode(StringUtils.valueOrDefault(settings.get("OAuthClientSecret"), ""));
	}

	/**
	 * Posts a form-encoded body and returns the flattened JSON answer; an HTTP or parse failure
	 * surfaces as the exception thrown by execute or parseObject.
	 */
	private ConnectionProperties2 postForm(String url, String form) throws BigQueryException {
		RestRequest spec = new RestRequest(settings, null);
		spec.setUrl(url);
		spec.setContentType("application/x-www-form-urlencoded");
		HttpRequest request = new HttpRequest(spec);
		try {
			request.setBody(form);
			return parseObject(new HttpClient().execute(request, "POST"));
		} finally {
			request.close();
		}
	}

	/** The scalar members of a JSON object, such as a token response or a key file. */
	static ConnectionProperties2 parseObject(String json) throws BigQueryException {
		JsonReader reader = new JsonReader();
		reader.parse(json);
		// A top-level array or bare value is rejected; only an object can be flattened.
		if (!(reader.getRoot() instanceof ObjectNode))
			throw new BigQueryException("GoogleBigQuery", "Invalid JSON markup: an object was expected.");
		ObjectNode root = (ObjectNode) reader.getRoot();
		ConnectionProperties2 members = new ConnectionProperties2();
		// Members whose getText is null are skipped, so a token response keeps access_token,
		// expires_in and the other scalar fields.
		for (String name : root.names())
			if (root.get(name).getText() != null)
				members.set(name, root.get(name).getText());
		return members;
	}

	private static String readFile(String path) throws Exception {
		return new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8);
	}

	/** The private key of a PFX or JKS store (a file, or base64 for the BLOB types) whose subject matches OAuthJWTCertSubject ("*" for the first). */
	private PrivateKey readKeyStore(String certType, String cert) throws Exception {
		// PFX types are opened as PKCS12 stores and JKS types as Java key stores.
		KeyStore store = KeyStore.getInstance(certType.startsWith("PFX") ? "PKCS12" : "JKS");
		// A missing password counts as empty; the same password opens the store and unlocks the
		// key.
		char[] password = StringUtils.valueOrDefault(settings.get("OAuthJWTCertPassword"), "").toCharArray();
		// Types ending in BLOB carry the store as base64 text, which the MIME decoder accepts even
		// with line breaks; other types name a file, and the stream is closed after loading.
		try (InputStream in = certType.endsWith("BLOB") ? new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert))
				: new FileInputStream(cert)) {
			store.load(in, password);
		}
		String subject = StringUtils.valueOrDefault(settings.get("OAuthJWTCertSubject"), "*");
		// Aliases are tried in the store's order, and the first key entry that matches and yields
		// a PrivateKey is returned.
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			if (!store.isKeyEntry(alias))
				continue;
			X509Certificate c = (X509Certificate) store.getCertificate(alias);
			// An entry matches on the wildcard, on its alias ignoring case, or when the subject
			// appears anywhere in its certificate's subject name, so CN=svc matches CN=svc,O=Unit.
			if (subject.equals("*") || alias.equalsIgnoreCase(subject)
					|| c != null && c.getSubjectX500Principal().getName().contains(subject)) {
				Key key = store.getKey(alias, password);
				if (key instanceof PrivateKey)
					return (PrivateKey) key;
			}
		}
		// Reached when no entry matches, and also when the matching entries hold no private key.
		throw new BigQueryException("GoogleBigQuery", "No private key matching OAuthJWTCertSubject " + subject + " was found.");
	}

	/** Takes the stored token values for those the settings don't give. */
	void load() throws BigQueryException {
		Properties stored = read();
		// Fixed before the loop, so copying a stored access token does not change how the later
		// names are treated.
		boolean given = !StringUtils.isNullOrEmpty(settings.get("OAuthAccessToken"));
		for (String name : STORED) {
			String value = stored.getProperty(name);
			// A stored refresh token fills only an empty setting. The access token, lifetime and
			// timestamp are taken only when no access token was given, so a given token is never
			// paired with a stored timestamp.
			if (!StringUtils.isNullOrEmpty(value) && (name.equals("OAuthRefreshToken") ? StringUtils.isNullOrEmpty(settings.get(name)) : !given))
				settings.set(name, value);
		}
	}

	/** Keeps the token values in OAuthSettingsLocation: a file, or memory for "memory://...". */
	void save() throws BigQueryException {
		String location = settings.get("OAuthSettingsLocation");
		// With no location, nothing is kept; the token lives only in the settings.
		if (StringUtils.isNullOrEmpty(location))
			return;
		Properties stored = new Properties();
		for (String name : STORED)
			stored.setProperty(name, StringUtils.valueOrDefault(settings.get(name), ""));
		if (location.startsWith("memory://")) {
			synchronized (memoryStore) {
				memoryStore.put(location, stored);
			}
			return;
		}
		File file = new File(expand(location));
		try {
			// Missing parent folders are created first so that a first save to a new path
			// succeeds.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// Replaces the whole file with the four values under a comment header.
				stored.store(out, "OAuth settings");
			}
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Could not write OAuthSettingsLocation " + file + ": " + StringUtils.getErrorMessage(e), e);
		}
	}

	private Properties read() throws BigQueryException {
		String location = settings.get("OAuthSettingsLocation");
		Properties stored = new Properties();
		// An unset location reads as empty properties, so load copies nothing.
		if (StringUtils.isNullOrEmpty(location))
			return stored;
		if (location.startsWith("memory://")) {
			synchronized (memoryStore) {
				Properties p = memoryStore.get(location);
				// A copy is returned, so the caller's changes never alter the shared entry.
				return p == null ? stored : (Properties) p.clone();
			}
		}
		File file = new File(expand(location));
		// A missing file, as on a first connection, reads as empty properties rather than as an
		// error.
		if (!file.exists())
			return stored;
		try (InputStream in = new FileInputStream(file)) {
			stored.load(in);
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Could not read OAuthSettingsLocation " + file + ": " + StringUtils.getErrorMessage(e), e);
		}
		return stored;
	}

	/** %APPDATA% is the user's application data folder (the home folder where there is none). */
	private static String expand(String location) {
		// Where the APPDATA environment variable is unset, the user's home folder takes its place.
		String appData = StringUtils.valueOrDefault(System.getenv("APPDATA"), System.getProperty("user.home"));
		String path = location.replace("%APPDATA%", appData);
		// On systems whose separator is a slash, backslashes become slashes; for example,
		// %APPDATA%\t\o.txt with home /home/u becomes /home/u/t/o.txt.
		return File.separatorChar == '/' ? path.replace('\\', '/') : path;
	}
}
