package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** SELECTs through DriverManager against a table seeded in the stand-in. */
class QueryFlowTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING, price FLOAT64, ok BOOL, "
				+ "ts TIMESTAMP(6) WITH TIME ZONE, dt DATE, amount NUMERIC(38,9));"
				+ "INSERT INTO d.t VALUES (1,'a',1.5,true,TIMESTAMP WITH TIME ZONE '2024-01-02 03:04:05+00',DATE '2024-01-02',1.25),"
				+ "(2,'b',2.5,false,NULL,NULL,NULL),(3,'c',3.5,true,NULL,NULL,NULL),(4,'d',4.5,false,NULL,NULL,NULL),(5,'e',5.5,true,NULL,NULL,NULL)");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static Connection connect(String extra) throws Exception {
		return DriverManager.getConnection("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId() + ";DatasetId=d;OAuthAccessToken=t;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;" + extra);
	}

	@Test
	void selectsRowsWithTheirTypes() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT id, name, ts, amount FROM t WHERE id > 1 OR ok = true ORDER BY id DESC LIMIT 2")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals("name", md.getColumnName(2));
			assertEquals(java.sql.Types.BIGINT, md.getColumnType(1));
			rs.next();
			assertEquals(5L, rs.getLong(1));
			assertEquals("e", rs.getString("name"));
			rs.next();
			assertEquals(4, rs.getInt("id"));
			assertEquals(false, rs.next());
		}
	}
}
