/*
 * Runs one OAuth procedure over the connection's settings through OAuthClient and always commits
 * exactly one output row. The Operation property selects the authorization URL; any other value
 * exchanges a code or a refresh token, as grant_type chooses.
 */
package JalbeTia;

/**
 * The googlebigqueryadoOAuth operation of the GetOAuthAuthorizationURL, GetOAuthAccessToken and
 * RefreshOAuthAccessToken procedures: builds the authorization URL, or exchanges the verifier
 * code (grant_type CODE) or the refresh token (grant_type REFRESH) for an access token.
 */
public class OAuthCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		// The client reads OAuthClientId, OAuthClientSecret, Scope and the HTTP settings from the
		// connection.
		OAuthClient client = new OAuthClient(context.getSettings());
		if (StringUtils.equalsIgnoreCase(context.getProperty("Operation"), "googleauthGetUserAuthorizationURL")) {
			context.setValue("URL", client.getAuthorizationUrl(context.getProperty("CallbackURL"), context.getProperty("Scope"),
					context.getProperty("Prompt"), context.getProperty("AccessType"), context.getProperty("State")));
			context.commitRow();
			return;
		}
		// grant_type is matched ignoring case; any value other than REFRESH, including none, is
		// treated as a code exchange.
		boolean refresh = StringUtils.equalsIgnoreCase(context.getProperty("grant_type"), "REFRESH");
		ConnectionProperties2 token;
		if (refresh)
			token = client.refresh(StringUtils.valueOrDefault(context.getProperty("OAuthRefreshToken"), ""));
		else {
			// The Verifier input takes precedence, and the OAuthVerifier property is the fallback.
			String verifier = StringUtils.valueOrDefault(context.getProperty("Verifier"), context.getProperty("OAuthVerifier"));
			if (StringUtils.isNullOrEmpty(verifier))
				throw new BigQueryException("GoogleBigQuery", "Verifier is required: open the URL of GetOAuthAuthorizationURL and pass the code Google returns.");
			token = client.exchangeCode(verifier, context.getProperty("CallbackURL"));
		}
		// The two token procedures name the access token column differently.
		context.setValue(refresh ? "OAuthAuthToken" : "OAuthAccessToken", token.get("access_token"));
		// When the endpoint returns no new refresh token, the one passed in is echoed back, so the
		// caller keeps a usable refresh token.
		context.setValue("OAuthRefreshToken", StringUtils.valueOrDefault(token.get("refresh_token"), context.getProperty("OAuthRefreshToken")));
		context.setValue("ExpiresIn", token.get("expires_in"));
		context.commitRow();
	}
}
