package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** SELECTs through DriverManager against a table of each type seeded in the stand-in. */
class QueryFlowTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING, price FLOAT64, ok BOOL, "
				+ "ts TIMESTAMP(6) WITH TIME ZONE, dt DATE, tm TIME, dtm DATETIME, amount NUMERIC(38,9), raw BYTES);"
				+ "INSERT INTO d.t VALUES (1,'a',1.5,true,TIMESTAMP WITH TIME ZONE '2024-01-02 03:04:05.25+00',DATE '2024-01-02',"
				+ "TIME '10:11:12',TIMESTAMP '2024-05-06 07:08:09',1.25,X'0102'),"
				+ "(2,'b',2.5,false,NULL,NULL,NULL,NULL,NULL,NULL),(3,'c',3.5,true,NULL,NULL,NULL,NULL,NULL,NULL),"
				+ "(4,'d',4.5,false,NULL,NULL,NULL,NULL,NULL,NULL),(5,'e',5.5,true,NULL,NULL,NULL,NULL,NULL,NULL);"
				+ "CREATE TABLE d.r (id INT64, tss TIMESTAMP(6) WITH TIME ZONE ARRAY, ds DATE ARRAY, amounts NUMERIC(38,9) ARRAY);"
				+ "INSERT INTO d.r VALUES (1,ARRAY[TIMESTAMP WITH TIME ZONE '2024-01-02 03:04:05.25+00'],ARRAY[DATE '2024-01-02'],ARRAY[1.25,3]),"
				+ "(2,ARRAY[],ARRAY[],ARRAY[]),(3,ARRAY[],ARRAY[],ARRAY[]);"
				+ "CREATE TABLE d.c (oid INT64, who STRING); INSERT INTO d.c VALUES (1,'x'),(3,'z'),(3,'y'),(9,'w')");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	@AfterEach
	void reset() {
		standIn.bigQuery().setJobRunningPolls(0);
		standIn.bigQuery().setMaxResultRows(Long.MAX_VALUE);
		standIn.bigQuery().setDatasetLocation("d", "US");
	}

	static Connection connect(String extra) throws Exception {
		return DriverManager.getConnection("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId() + ";DatasetId=d;OAuthAccessToken=t;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;" + extra);
	}

	/** The rows of the query, each value as getObject gives it. */
	static List<Object[]> rows(String extra, String sql) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection c = connect(extra); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				// The column count sizes the array so that column i + 1 lands at index i.
				Object[] row = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	void selectsColumnsWithWhereOrderByAndLimit() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT id, name, ts, amount FROM t WHERE (id > 1 AND ok = false) OR name = 'a' ORDER BY id DESC LIMIT 2")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals("name", md.getColumnName(2));
			// INT64 maps to BIGINT, and NUMERIC maps to DECIMAL with precision 38.
			assertEquals(Types.BIGINT, md.getColumnType(1));
			assertEquals(Types.TIMESTAMP, md.getColumnType(3));
			assertEquals(Types.DECIMAL, md.getColumnType(4));
			assertEquals(38, md.getPrecision(4));
			assertTrue(rs.next());
			assertEquals(4L, rs.getLong(1));
			assertEquals("d", rs.getString("name"));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt("id"));
			assertFalse(rs.next());
		}
	}

	@Test
	void readsEachTypeAndTranslatesFunctions() throws Exception {
		Object[] row = rows("", "SELECT * FROM t WHERE id = 1").get(0);
		assertEquals(1L, row[0]);
		assertEquals(1.5, row[2]);
		assertEquals(true, row[3]);
		// Compared as an Instant so the check does not depend on the JVM's default zone, while the
		// DATETIME below is compared as local wall time.
		assertEquals(java.time.Instant.parse("2024-01-02T03:04:05.25Z"), ((java.sql.Timestamp) row[4]).toInstant());
		assertEquals(java.sql.Date.valueOf("2024-01-02"), row[5]);
		assertEquals(java.sql.Time.valueOf("10:11:12"), row[6]);
		assertEquals(java.sql.Timestamp.valueOf("2024-05-06 07:08:09"), row[7]);
		// compareTo ignores scale, so 1.25 matches however many fraction digits the NUMERIC value
		// carries; equals would not.
		assertEquals(0, new BigDecimal("1.25").compareTo((BigDecimal) row[8]));
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) row[9]);
		// UPPER, CONCAT and YEAR are translated for the server and come back as String, String and
		// Long.
		assertArrayEquals(new Object[] { "A", "ax", 2024L },
				rows("", "SELECT UPPER(name), CONCAT(name, 'x'), YEAR(dt) FROM t WHERE id = 1").get(0));
	}

	@Test
	void pushesWhereOrderByLimitAndOffsetDownInTheChosenDialect() throws Exception {
		SqlExpressionWriter writer = new SqlExpressionWriter(new TypeNameMapper());
		writer.setDefaultProject("p");
		writer.setDefaultDataset("d");
		writer.setLegacy(true);
		String sql = "SELECT name FROM t WHERE id >= ? AND NOT name = 'e' ORDER BY id DESC LIMIT 2 OFFSET 1";
		// In the legacy dialect the table becomes [p:d.t] from the default project and dataset,
		// columns are backquoted and qualified by table, NOT wraps its operand in parentheses, and
		// the ? placeholder is kept.
		assertEquals("SELECT `name` FROM [p:d.t] WHERE `t`.`id` >= ? AND NOT (`t`.`name` = 'e') ORDER BY `t`.`id` DESC LIMIT 2 OFFSET 1",
				StatementRunner.query(SqlParser.parse(sql).getSelect(), writer));
		// With 2 in place of ?, ids 2, 3 and 4 pass; descending that is d, c, b, and OFFSET 1
		// LIMIT 2 leaves c and b.
		List<Object[]> rows = rows("UseLegacySQL=true", sql.replace("?", "2"));
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] { "c", "b" }, new Object[] { rows.get(0)[0], rows.get(1)[0] });
	}

	@Test
	void joinsTablesOnTheirConditions() throws Exception {
		try (Connection c = connect(""); PreparedStatement ps = c.prepareStatement(
				"SELECT t.name, k.who FROM t INNER JOIN c k ON t.id = k.oid AND k.who <> ? WHERE t.ok = ? ORDER BY k.who")) {
			ps.setString(1, "x");
			ps.setBoolean(2, true);
			// Rows with ok true are ids 1, 3 and 5; id 1's only partner is x, which the ON
			// condition drops, so id 3 pairs with y and z, ordered by who.
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("c y", rs.getString(1) + " " + rs.getString(2));
			assertTrue(rs.next());
			assertEquals("c z", rs.getString(1) + " " + rs.getString(2));
			assertFalse(rs.next());
		}
		// a LEFT JOIN keeps the rows with no match, with NULLs, whether the rows come by REST or the Storage API
		String left = "SELECT t.id, c.who FROM t LEFT OUTER JOIN d.c ON t.id = c.oid ORDER BY t.id, c.who";
		List<Object[]> rest = rows("UseStorageAPI=false", left);
		// Id 9 in c has no partner in t and drops out, while ids 2, 4 and 5 keep a null who.
		assertEquals("[1, x][2, null][3, y][3, z][4, null][5, null]", rest.stream().map(java.util.Arrays::toString).reduce("", String::concat));
		assertEquals(rest.stream().map(java.util.Arrays::toString).toList(),
				rows("StorageThreshold=2;StoragePageSize=2", left).stream().map(java.util.Arrays::toString).toList());
	}

	@Test
	void pagesThroughResultsWithPageTokens() throws Exception {
		// With PageSize=2 the five rows take three pages, and the last row must still arrive.
		List<Object[]> rows = rows("PageSize=2", "SELECT id FROM t ORDER BY id");
		assertEquals(5, rows.size());
		assertEquals(5L, rows.get(4)[0]);
	}

	@Test
	void passthroughSendsTheStatementAsGiven() throws Exception {
		// The backquoted table and the alias are sent unchanged; the second row is id 2, doubled
		// to 4.
		List<Object[]> rows = rows("QueryPassthrough=true", "SELECT name, id * 2 AS twice FROM `d.t` WHERE id < 3 ORDER BY id");
		assertArrayEquals(new Object[] { "b", 4L }, rows.get(1));
	}

	@Test
	void aBadColumnGivesTheServersMessage() {
		SQLException e = assertThrows(SQLException.class, () -> rows("", "SELECT nosuch FROM t"));
		assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
	}

	@Test
	void waitsForASlowJob() throws Exception {
		standIn.bigQuery().setJobRunningPolls(2);
		int sessions = standIn.bigQuery().getReadSessionCount();
		assertEquals(5, rows("PollingInterval=1", "SELECT id FROM t").size());
		// the finished job's rows are read through the Storage API
		assertEquals(sessions + 1, standIn.bigQuery().getReadSessionCount());
	}

	@Test
	void aResultTooLargeNeedsAllowLargeResultSets() throws Exception {
		standIn.bigQuery().setMaxResultRows(3);
		// Three rows are allowed and five are produced, so the plain query fails with the hint to
		// enable AllowLargeResultSets.
		SQLException e = assertThrows(SQLException.class, () -> rows("", "SELECT id FROM t"));
		assertTrue(e.getMessage().startsWith("AllowLargeResultSets must be enabled"), e.getMessage());
		assertEquals(5, rows("AllowLargeResultSets=true;TempTableDataset=big", "SELECT id FROM t").size());
		try (Connection c = connect(""); ResultSet rs = c.getMetaData().getTables(null, "big_US", "%", null)) {
			assertTrue(rs.next(), "the destination table is made in TempTableDataset");
		}
		assertEquals(5, rows("DestinationTable=d.dest", "SELECT id FROM t").size());
		// dest holds five rows, so the limit is lifted before reading it back; that read shows
		// DestinationTable kept the result.
		standIn.bigQuery().setMaxResultRows(Long.MAX_VALUE);
		assertEquals(5, rows("", "SELECT id FROM dest").size());
	}

	@Test
	void aJobInAnAwsRegionIsRefused() {
		standIn.bigQuery().setDatasetLocation("d", "aws-us-east-1");
		int jobs = standIn.bigQuery().getJobCount();
		// StorageThreshold=2 sends the five-row read to the Storage API, which is refused for this
		// location; the job count before and after must match.
		SQLException e = assertThrows(SQLException.class, () -> rows("StorageThreshold=2", "SELECT id FROM t"));
		assertEquals("UseStorageAPI=true is not supported when reading tables stored in AWS or Azure.", e.getMessage());
		assertEquals(jobs, standIn.bigQuery().getJobCount(), "the refused job is deleted");
		standIn.bigQuery().setJobRunningPolls(1);
		// With the Storage API off, the refusal names the destination table instead.
		e = assertThrows(SQLException.class, () -> rows("UseStorageAPI=false", "SELECT id FROM t"));
		assertEquals("DestinationTable cannot write to a table in an AWS or Azure dataset.", e.getMessage());
	}

	@Test
	void storageApiReadsEqualTheRestValues() throws Exception {
		int sessions = standIn.bigQuery().getReadSessionCount();
		// below StorageThreshold the rows come inline with the query
		assertEquals(5, rows("", "SELECT * FROM t").size());
		assertEquals(sessions, standIn.bigQuery().getReadSessionCount());
		// over it they come through a read session, in pages of StoragePageSize rows, each value as REST gives it
		for (String sql : new String[] { "SELECT * FROM t ORDER BY id", "SELECT * FROM r ORDER BY id" }) {
			List<Object[]> rest = rows("UseStorageAPI=false", sql);
			for (String arrow : new String[] { "false", "true" }) {
				List<Object[]> storage = rows("StorageThreshold=2;StoragePageSize=2;UseArrowFormat=" + arrow, sql);
				assertEquals(rest.size(), storage.size());
				for (int i = 0; i < rest.size(); i++)
					for (int j = 0; j < rest.get(i).length; j++)
						if (rest.get(i)[j] instanceof byte[])
							assertArrayEquals((byte[]) rest.get(i)[j], (byte[]) storage.get(i)[j]);
						else
							assertEquals(rest.get(i)[j], storage.get(i)[j], sql + " arrow=" + arrow + " column " + j);
			}
		}
		// Two queries times two formats open four new read sessions.
		assertEquals(sessions + 4, standIn.bigQuery().getReadSessionCount());
	}

	@Test
	void anArrowIntervalIsWrittenAsBigQueryWritesIt() throws Exception {
		standIn.execute("CREATE TABLE d.iv (id INT64, iv INTERVAL DAY TO SECOND); INSERT INTO d.iv VALUES (1, INTERVAL '-1 00:00:01.5' DAY TO SECOND), (2, NULL)");
		// Through REST the interval keeps the server's text, with one fraction digit.
		assertEquals("0-0 -1 -0:0:1.5", rows("UseStorageAPI=false", "SELECT iv FROM iv ORDER BY id").get(0)[0]);
		// read through the Storage API, the Arrow interval is formatted by BigQueryIntervalUtil
		assertEquals("0-0 -1 -0:0:1.500000", rows("StorageThreshold=1;UseArrowFormat=true", "SELECT iv FROM iv ORDER BY id").get(0)[0]);
	}

	@Test
	void anArrowDatetimeOutsideTheNanosecondRangeKeepsItsValue() throws Exception {
		standIn.execute("CREATE TABLE d.far (dtm DATETIME); INSERT INTO d.far VALUES (TIMESTAMP '9999-12-31 23:59:59.999999'), (NULL)");
		// Year 9999 lies beyond what a 64-bit nanosecond count from 1970 can hold, since that
		// count runs out in 2262; the value must still arrive intact to the microsecond.
		assertEquals(java.sql.Timestamp.valueOf("9999-12-31 23:59:59.999999"), rows("StorageThreshold=1;UseArrowFormat=true", "SELECT dtm FROM far ORDER BY dtm DESC").get(0)[0]);
	}
}
