package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.jupiter.api.Test;
import stubs.GoogleStandIn;

/** Pooled connections: the data source's pooled connection and the events of its logical connection. */
class PooledConnectionTest {

	@Test
	void closingTheLogicalConnectionReturnsItToThePool() throws Exception {
		GoogleStandIn standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64); INSERT INTO d.t VALUES (7)");
		Properties info = new Properties();
		info.setProperty("OAuthAccessToken", "t");
		// The token and proxy port come through Properties and everything else through the URL, so
		// the data source has to merge both.
		info.setProperty("ProxyPort", "" + standIn.getPort());
		PooledConnection pooled = new GoogleBigQueryConnectionPoolDataSource("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId()
				+ ";DatasetId=d;ProxyServer=127.0.0.1;SSLServerCert=*;UseStorageAPI=false;", info).getPooledConnection();
		List<String> events = new ArrayList<String>();
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				events.add("closed");
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
				events.add("error: " + event.getSQLException().getMessage());
			}
		});
		Connection logical = pooled.getConnection();
		try (ResultSet rs = logical.createStatement().executeQuery("SELECT id FROM t")) {
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
		}
		// Closing the logical handle fires connectionClosed exactly once and leaves the physical
		// connection open.
		logical.close();
		assertEquals(List.of("closed"), events);

		// The physical connection stays open: the next user gets a working connection.
		Connection again = pooled.getConnection();
		assertFalse(again.isClosed());
		assertTrue(again.createStatement().executeQuery("SELECT id FROM t").next());

		// Closing the pooled connection closes the physical one.
		pooled.close();
		// again is a handle on the same physical connection, so pooled.close closes it as well.
		assertTrue(again.isClosed());
		standIn.stop();
	}

	@Test
	void errorsOfThePhysicalConnectionAreReported() throws Exception {
		Connection physical = new GoogleBigQueryDriver().connect("jdbc:googlebigquery:ProjectId=p;", new Properties());
		// The pooled connection wraps physical directly, so the test can close physical without
		// going through the logical handle.
		PooledConnection pooled = new GoogleBigQueryPooledConnection(physical);
		List<String> events = new ArrayList<String>();
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				events.add("closed");
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
				events.add("error");
			}
		});
		Connection logical = pooled.getConnection();
		physical.close();
		// Using the logical handle after its physical connection has closed throws, and the pool
		// reports this as connectionErrorOccurred, not connectionClosed.
		assertThrows(SQLException.class, () -> logical.createStatement());
		assertEquals(List.of("error"), events);
	}
}
