package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/** The stand-in for Google's servers answers a query job over a seeded table through its CONNECT tunnel. */
class GoogleStandInTest {
	@Test
	void queryJobThroughTunnel() throws Exception {
		GoogleStandIn google = GoogleStandIn.start(0);
		try {
			google.execute("CREATE SCHEMA shop; CREATE TABLE shop.orders (id BIGINT, name VARCHAR); "
					+ "INSERT INTO shop.orders VALUES (1, 'tea'), (2, 'cake')");
			KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
			trust.load(null);
			trust.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(google.getCertificatePem().getBytes(StandardCharsets.US_ASCII))));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, tmf.getTrustManagers(), null);
			HttpClient http = HttpClient.newBuilder().sslContext(ssl)
					.proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", google.getPort()))).build();
			String base = "https://bigquery.googleapis.com/bigquery/v2/projects/" + google.getProjectId() + "/";
			HttpResponse<String> inserted = http.send(HttpRequest.newBuilder(URI.create(base + "jobs"))
					.header("Authorization", "Bearer token").header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"jobReference\":{\"jobId\":\"j1\"},\"configuration\":{\"query\":{"
							+ "\"query\":\"SELECT name FROM `" + google.getProjectId() + ".shop.orders` WHERE id > 1\",\"useLegacySql\":false}}}"))
					.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, inserted.statusCode(), inserted.body());
			HttpResponse<String> results = http.send(HttpRequest.newBuilder(URI.create(base + "queries/j1"))
					.header("Authorization", "Bearer token").build(), HttpResponse.BodyHandlers.ofString());
			assertTrue(results.body().contains("\"rows\":[{\"f\":[{\"v\":\"cake\"}]}]"), results.body());
			assertTrue(results.body().contains("\"totalRows\":\"1\""), results.body());
		} finally {
			google.stop();
		}
	}
}
