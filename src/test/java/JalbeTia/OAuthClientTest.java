package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** Sign-in against the stand-in's token endpoint and metadata server; the tokens must open BigQuery. */
class OAuthClientTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.setRequireIssuedTokens(true);
		standIn.addRefreshToken("client", "secret", "refresh-1");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static ConnectionProperties2 settings(String... pairs) {
		ConnectionProperties2 s = new ConnectionProperties2();
		s.set("ProxyServer", "127.0.0.1");
		s.set("ProxyPort", "" + standIn.getPort());
		s.set("SSLServerCert", standIn.getCertificatePem());
		for (int i = 0; i < pairs.length; i += 2)
			s.set(pairs[i], pairs[i + 1]);
		return s;
	}

	/** Lists the projects with the settings' token, which the stand-in accepts only when it issued it. */
	static void assertTokenOpensBigQuery(ConnectionProperties2 s) throws BigQueryException {
		RestRequest spec = new RestRequest(s, null);
		spec.setUrl("https://bigquery.googleapis.com/bigquery/v2/projects");
		spec.setAuthorization("Bearer " + s.get("OAuthAccessToken"));
		assertTrue(new HttpClient().execute(new HttpRequest(spec), "GET").contains("bigquery#projectList"));
	}

	@Test
	void refreshTokenIsExchangedAndRefreshedOnceExpired() throws Exception {
		standIn.setTokenLifetimeSeconds(1);
		try {
			ConnectionProperties2 s = settings("AuthScheme", "OAuth", "InitiateOAuth", "REFRESH", "OAuthClientId", "client",
					"OAuthClientSecret", "secret", "OAuthRefreshToken", "refresh-1", "OAuthSettingsLocation", "memory://refresh-test");
			OAuthClient.signIn(s);
			String first = s.get("OAuthAccessToken");
			assertTokenOpensBigQuery(s);
			OAuthClient.signIn(s);
			assertEquals(first, s.get("OAuthAccessToken"));
			Thread.sleep(1100);
			OAuthClient.signIn(s);
			assertNotEquals(first, s.get("OAuthAccessToken"));
			assertTokenOpensBigQuery(s);
		} finally {
			standIn.setTokenLifetimeSeconds(3600);
		}
	}

	@Test
	void wrongRefreshTokenGivesTheEndpointsError() {
		ConnectionProperties2 s = settings("InitiateOAuth", "REFRESH", "OAuthClientId", "client", "OAuthClientSecret", "secret",
				"OAuthRefreshToken", "wrong");
		BigQueryException e = assertThrows(BigQueryException.class, () -> OAuthClient.signIn(s));
		assertEquals("invalid_grant: Token has been expired or revoked.", e.getMessage());
	}

	@Test
	void serviceAccountKeySignsAJwt() throws Exception {
		ConnectionProperties2 s = settings("AuthScheme", "OAuthJWT", "OAuthJWTCertType", "GOOGLEJSONBLOB", "OAuthJWTCert",
				standIn.createServiceAccountKey("robot@standin-project.iam.gserviceaccount.com"));
		OAuthClient.signIn(s);
		assertTokenOpensBigQuery(s);
	}

	@Test
	void instanceAccountAsksTheMetadataServer() throws Exception {
		ConnectionProperties2 s = settings("AuthScheme", "GCPInstanceAccount");
		OAuthClient.signIn(s);
		assertTokenOpensBigQuery(s);
	}
}
