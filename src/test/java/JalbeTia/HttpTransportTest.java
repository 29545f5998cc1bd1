package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** The streaming insert operation against the stand-in: rejected rows come back with their index and message. */
class HttpTransportTest {

	@Test
	void rejectedRowsComeBackByIndex() throws Exception {
		GoogleStandIn standIn = GoogleStandIn.start(0);
		try {
			standIn.execute("CREATE SCHEMA ds; CREATE TABLE ds.t (a INT)");
			ConnectionProperties2 props = new ConnectionProperties2();
			props.set("ProxyServer", "127.0.0.1");
			props.set("ProxyPort", "" + standIn.getPort());
			props.set("SSLServerCert", "*");
			props.set("OAuthAccessToken", "token");
			props.set("DataProjectId", standIn.getProjectId());
			props.set("DatasetId", "ds");
			props.set("TableId", "t");
			// Row 1 names column b, which t lacks, so it is the rejected row; row 0 is still
			// reported, with an empty message.
			props.set("Request", "{\"kind\":\"bigquery#tableDataInsertAllRequest\",\"rows\":[{\"json\":{\"a\":1}},{\"json\":{\"b\":2}}]}");
			BigQueryClient client = new BigQueryClient(new ConnectionProperties2(), new HashMap<String, Object>());
			ConnectionProperties2[] rows = client.execute(new HttpTransport(), props);

			assertEquals(2, rows.length);
			assertEquals("0", rows[0].get("index"));
			assertEquals("", rows[0].get("message"));
			assertEquals("1", rows[1].get("index"));
			assertTrue(rows[1].get("message").contains("b"), rows[1].get("message"));

			props.set("Request", "{\"rows\":[{\"json\":{\"a\":1}}]}");
			// When every row is accepted the result is an empty array, not null.
			assertEquals(0, client.execute(new HttpTransport(), props).length);
		} finally {
			standIn.stop();
		}
	}
}
