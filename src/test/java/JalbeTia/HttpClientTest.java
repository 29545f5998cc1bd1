package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** The driver's HTTP client against the stand-in, reached as Google would be through ProxyServer. */
class HttpClientTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 is passed here, and every request reads the real port back through getPort.
		standIn = GoogleStandIn.start(0);
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static String get(String path, String serverCert) throws BigQueryException {
		Hashtable<String, String> http = new Hashtable<String, String>();
		http.put("ProxyServer", "127.0.0.1");
		http.put("ProxyPort", "" + standIn.getPort());
		http.put("ProxyUser", "user");
		http.put("ProxyPassword", "secret");
		http.put("SSLServerCert", serverCert);
		http.put("Timeout", "30");
		RestRequest spec = new RestRequest(null, http);
		spec.setUrl("https://bigquery.googleapis.com/bigquery/v2/projects" + path);
		spec.setAuthorization("Bearer token");
		return new HttpClient().execute(new HttpRequest(spec), "GET");
	}

	@Test
	void sendsThroughTheProxyTunnelTrustingTheGivenCertificate() throws Exception {
		standIn.setProxyCredentials("user", "secret");
		try {
			assertTrue(get("", standIn.getCertificatePem()).contains("\"bigquery#projectList\""));
			standIn.setProxyCredentials("user", "other");
			BigQueryException e = assertThrows(BigQueryException.class, () -> get("", "*"));
			assertEquals("407", e.getCode());
		} finally {
			// Clearing the credentials in finally keeps the other test from being challenged even
			// when an assertion above fails.
			standIn.setProxyCredentials(null, null);
		}
	}

	@Test
	void httpErrorsCarryGooglesMessageAndRetryableOnesAskForARetry() {
		BigQueryException e = assertThrows(BigQueryException.class, () -> get("/standin-project/datasets/missing", "*"));
		assertFalse(e instanceof RetryRequiredException);
		assertEquals("404", e.getCode());
		assertTrue(e.getMessage().contains("missing"), e.getMessage());

		// Each failNextRequests(1, ...) fails only the next request; a 503 and a rate-limit 403
		// must both surface as RetryRequiredException, unlike the plain 404 above.
		standIn.failNextRequests(1, 503, "backendError");
		assertThrows(RetryRequiredException.class, () -> get("", "*"));
		standIn.failNextRequests(1, 403, "rateLimitExceeded");
		assertThrows(RetryRequiredException.class, () -> get("", "*"));
	}
}
