/*
 * Gathers everything the HTTP layer needs to send one call. Setters fill in the URL,
 * authorization, content type, user agent and extra headers, and package-private getters read them
 * back. An HTTP setting is looked up by name, ignoring case, first in the given map and then in
 * the operation's inputs, so a map value wins over an input with the same name.
 */
package JalbeTia;

import java.util.Map;

/**
 * Describes one REST call: its URL, bearer authorization, content type and user agent, and the
 * connection's HTTP settings (ProxyServer, ProxyPort, ProxyUser, ProxyPassword, ProxyAuthScheme,
 * ProxySSLType, SSLServerCert, Timeout) by name.
 */
public class RestRequest {
	/** The connection properties a request is sent with; QueryUtils.getHttpSettings reads these. */
	public static final String[] HTTP_SETTINGS = { "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword",
			"ProxyAuthScheme", "ProxySSLType", "SSLServerCert", "Timeout" };

	private final ConnectionProperties2 settings;
	private final Map<String, String> httpSettings;
	private String url;
	private String authorization;
	private String contentType;
	private String userAgent;
	/**
	 * Extra headers keep the order they were added in. Setting the same name again replaces its
	 * value but keeps its first position.
	 */
	private final java.util.LinkedHashMap<String, String> headers = new java.util.LinkedHashMap<String, String>();

	/** settings: the operation's inputs; httpSettings: the HTTP settings by name, which win over the inputs. */
	public RestRequest(ConnectionProperties2 settings, Map<String, String> httpSettings) {
		this.settings = settings;
		this.httpSettings = httpSettings;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/** Adds a request header besides the ones above (such as Metadata-Flavor). */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * The map itself is returned, so a later setHeader call changes what callers see.
	 */
	Map<String, String> getHeaders() {
		return headers;
	}

	String getUrl() {
		return url;
	}

	String getAuthorization() {
		return authorization;
	}

	String getContentType() {
		return contentType;
	}

	String getUserAgent() {
		return userAgent;
	}

	/** The named HTTP setting, "" when it is not set. */
	String getSetting(String name) {
		// A null value in the map is skipped, and the lookup then falls through to the inputs. For
		// example, a map entry timeout to "30" gives "30" for getSetting("Timeout").
		if (httpSettings != null)
			for (Map.Entry<String, String> e : httpSettings.entrySet())
				if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null)
					return e.getValue();
		// With no inputs, or nothing under that name, the result falls back to "" as the default.
		return settings == null ? "" : StringUtils.valueOrDefault(settings.get(name), "");
	}
}
