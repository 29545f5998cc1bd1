package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.GoogleStandIn;

/** Prepared statements: bound values run as typed query parameters against the stand-in; the binding rules. */
class PreparedStatementBindingTest {
	/**
	 * Shared by every test in the class. The UPDATE in the first test changes row 3's name for the
	 * rest of the run.
	 */
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING); INSERT INTO d.t VALUES (1,'a'),(2,'b'),(3,NULL)");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId() + ";DatasetId=d;OAuthAccessToken=t;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;");
	}

	/**
	 * Returns an empty string when no row matches, and keeps the rows in the order the query
	 * gives.
	 */
	static String ids(PreparedStatement ps) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				sb.append(rs.getLong(1)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void oneStatementRunsWithEachSetOfValues() throws Exception {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("SELECT id FROM t WHERE name = ? OR id > ? ORDER BY id")) {
			ps.setString(1, "a");
			ps.setInt(2, 2);
			// name = 'a' gives id 1, and id > 2 gives 3.
			assertEquals("1 3", ids(ps));
			ps.setString(1, "b");
			ps.setLong(2, 5L);
			// Rebinding replaces both values: name = 'b' gives 2, and id > 5 gives nothing.
			assertEquals("2", ids(ps));
			ps.setNull(1, Types.VARCHAR);
			// Only parameter 1 changes, so id > 5 still excludes every row, and name = NULL is
			// unknown for all of them, so nothing matches.
			assertEquals("", ids(ps));

			PreparedStatement update = conn.prepareStatement("UPDATE t SET name = ? WHERE id = ?");
			update.setString(1, "c");
			update.setInt(2, 3);
			// The UPDATE runs on the same connection, and the query prepared before it then sees
			// the new name.
			assertEquals(1, update.executeUpdate());
			ps.setString(1, "c");
			// Parameter 2 still holds 5, so only the name match on c returns row 3.
			assertEquals("3", ids(ps));
		}
	}

	@Test
	void valuesTravelAsTypedQueryParameters() throws Exception {
		// Each ? is bound with a different setter, so each result column shows the type its
		// parameter was sent as.
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("SELECT ? AS s, ? AS i, ? AS l, ? AS f, ? AS b, ? AS n, ? AS dt, ? AS ts")) {
			ps.setString(1, "x");
			ps.setInt(2, 1);
			ps.setLong(3, 2L);
			ps.setDouble(4, 1.5);
			ps.setBoolean(5, true);
			ps.setBigDecimal(6, new BigDecimal("1.25"));
			ps.setDate(7, Date.valueOf("2024-01-02"));
			ps.setTimestamp(8, Timestamp.valueOf("2024-01-02 03:04:05"));
			// H2 behind the stand-in types each column by its parameter's BigQuery type: a value sent as STRING would show as string
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= md.getColumnCount(); i++)
					sb.append(md.getColumnTypeName(i)).append(' ');
				// setInt and setLong both arrive as long, and the Timestamp arrives as datetime.
				assertEquals("string long long double boolean decimal date datetime ", sb.toString());
				assertTrue(rs.next());
				// The timestamp comes back with the same value that was bound.
				assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(8));
			}
			// Parameter metadata reports the JDBC type of the setter that was used: DECIMAL for
			// the BigDecimal and TIMESTAMP for the Timestamp.
			ParameterMetaData md = ps.getParameterMetaData();
			assertEquals(8, md.getParameterCount());
			assertEquals(Types.DECIMAL, md.getParameterType(6));
			assertEquals(Types.TIMESTAMP, md.getParameterType(8));
		}
	}

	@Test
	void everyMarkerMustBeBoundAndNoMore() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:googlebigquery:ProjectId=p;")) {
			// The ? inside the literal, the quoted name and the comment are not parameters.
			PreparedStatement ps = conn.prepareStatement("SELECT `a?` FROM t WHERE a = ? AND b = '?' -- c = ?\n AND n > ?");
			// Only a = ? and n > ? count as markers. The backticks, the single quotes and the --
			// comment, which runs to the end of the line, hide the others.
			assertEquals(2, ps.getParameterMetaData().getParameterCount());
			// Index 3 is past the two markers and is refused when binding, not later.
			assertThrows(SQLException.class, () -> ps.setInt(3, 1));

			ps.setString(1, "x");
			// With parameter 1 bound and parameter 2 not, execution fails and the message names
			// the unbound one.
			SQLException unbound = assertThrows(SQLException.class, ps::executeQuery);
			assertTrue(unbound.getMessage().contains("Parameter 2 is not set"), unbound.getMessage());

			ps.setNull(2, Types.INTEGER);
			// setNull counts as binding, and its SQL type becomes the type reported for the
			// parameter.
			assertEquals(Types.INTEGER, ps.getParameterMetaData().getParameterType(2));
			ps.clearParameters();
			// clearParameters unbinds everything, so parameter 1 is now reported missing too, and
			// executeUpdate enforces the same rule as executeQuery.
			SQLException cleared = assertThrows(SQLException.class, ps::executeUpdate);
			assertTrue(cleared.getMessage().contains("Parameter 1 is not set"), cleared.getMessage());
		}
	}
}
