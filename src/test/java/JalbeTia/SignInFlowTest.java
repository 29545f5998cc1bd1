package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GoogleStandIn;

/** Sign-in through DriverManager: each AuthScheme's token opens BigQuery, which accepts only issued tokens. */
class SignInFlowTest {
	static GoogleStandIn standIn;
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64); INSERT INTO d.t VALUES (7)");
		standIn.setRequireIssuedTokens(true);
		standIn.addRefreshToken("client", "secret", "refresh-1");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	/** The id SELECTed from d.t with these settings (each test keeps its tokens in an OAuthSettingsLocation of its own). */
	static long select(String settings) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId() + ";DatasetId=d;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;" + settings);
				Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT id FROM t")) {
			assertTrue(rs.next());
			return rs.getLong(1);
		}
	}

	static String kept(Path location) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(location.toFile())) {
			// The settings file is read as Java properties, so its OAuthAccessToken key holds the
			// stored token.
			p.load(in);
		}
		return p.getProperty("OAuthAccessToken");
	}

	@Test
	void givenAccessTokenIsSentAsIs() throws Exception {
		standIn.addAccessToken("issued-token");
		assertEquals(7, select("OAuthAccessToken=issued-token"));
		SQLException e = assertThrows(SQLException.class, () -> select("OAuthAccessToken=wrong"));
		assertTrue(e.getMessage().startsWith("Request had invalid authentication credentials"), e.getMessage());
	}

	@Test
	void refreshTokenIsExchangedKeptAndRefreshedOnceExpired() throws Exception {
		Path location = dir.resolve("oauth.txt");
		String client = "AuthScheme=OAuth;InitiateOAuth=REFRESH;OAuthClientId=client;OAuthClientSecret=secret;OAuthSettingsLocation=" + location + ";";
		// Two-second tokens let the test reach expiry with a short sleep.
		standIn.setTokenLifetimeSeconds(2);
		try {
			assertEquals(7, select(client + "OAuthRefreshToken=refresh-1"));
			String first = kept(location);
			// the kept token (and refresh token) serve a connection that gives none
			assertEquals(7, select(client));
			// Nothing has expired yet, so the stored token is unchanged.
			assertEquals(first, kept(location));
			// 2100 ms outlasts the two-second lifetime, so the next connection must refresh and
			// store a new token.
			Thread.sleep(2100);
			assertEquals(7, select(client));
			assertNotEquals(first, kept(location));
		} finally {
			// Restored in finally so a failure above does not leave short-lived tokens for the
			// other tests.
			standIn.setTokenLifetimeSeconds(3600);
		}
		// For a refresh token it never issued, the token endpoint's error and description become
		// the exception message.
		SQLException e = assertThrows(SQLException.class, () -> select("OAuthSettingsLocation=memory://wrong;InitiateOAuth=REFRESH;OAuthClientId=client;OAuthClientSecret=secret;OAuthRefreshToken=wrong"));
		assertEquals("invalid_grant: Token has been expired or revoked.", e.getMessage());
	}

	@Test
	void serviceAccountKeyFileSignsAJwt() throws Exception {
		Path key = Files.writeString(dir.resolve("key.json"), standIn.createServiceAccountKey("robot@standin-project.iam.gserviceaccount.com"));
		// with InitiateOAuth OFF a stale token kept at the location is neither used nor replaced
		Path location = Files.writeString(dir.resolve("stale.txt"), "OAuthAccessToken=stale\n");
		// The query succeeds because the JWT path gets its own token, despite the stale entry.
		assertEquals(7, select("OAuthSettingsLocation=" + location + ";AuthScheme=OAuthJWT;OAuthJWTCertType=GOOGLEJSON;OAuthJWTCert=" + key));
		assertEquals("stale", kept(location));
	}

	@Test
	void instanceAccountAsksTheMetadataServer() throws Exception {
		// the metadata server is reached through ProxyServer, which points at this machine
		assertEquals(7, select("OAuthSettingsLocation=memory://instance;AuthScheme=GCPInstanceAccount"));
	}

	@Test
	void oauthProceduresBuildTheUrlAndGetAndRefreshTokens() throws Exception {
		standIn.addAuthorizationCode("client", "secret", "code-1");
		try (Connection c = DriverManager.getConnection("jdbc:googlebigquery:ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort()
				+ ";SSLServerCert=*;InitiateOAuth=OFF;OAuthClientId=client;OAuthClientSecret=secret");
				Statement s = c.createStatement(); CallableStatement call = c.prepareCall("{call GetOAuthAccessToken(?, ?)}")) {
			// The URL carries the client id, the encoded callback, both scopes, offline access and
			// the given state.
			ResultSet rs = s.executeQuery("EXEC GetOAuthAuthorizationURL @CallbackURL = 'http://localhost:33333', @State = 's1'");
			assertTrue(rs.next());
			assertEquals("https://accounts.google.com/o/oauth2/auth?client_id=client&redirect_uri=http%3A%2F%2Flocalhost%3A33333"
					+ "&response_type=code&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fbigquery%20https%3A%2F%2Fwww.googleapis.com"
					+ "%2Fauth%2Fcloud-platform&access_type=offline&prompt=select_account&state=s1", rs.getString("URL"));
			call.setString(1, "WEB");
			call.setString(2, "code-1");
			// WEB with code-1 trades the authorization code added above for a token pair.
			rs = call.executeQuery();
			assertTrue(rs.next());
			assertEquals(7, select("OAuthAccessToken=" + rs.getString("OAuthAccessToken")));
			// The refresh token is read from the access-token result before executeQuery replaces
			// rs; the refresh result names its token column OAuthAuthToken.
			rs = s.executeQuery("EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + rs.getString("OAuthRefreshToken") + "'");
			assertTrue(rs.next());
			assertEquals(7, select("OAuthAccessToken=" + rs.getString("OAuthAuthToken")));
		}
	}
}
