/*
 * Drives inserts, updates, deletes and merges through DriverManager against a local server from
 * GoogleStandIn. It covers each InsertMode and the driver's #TEMP staging tables. Each test uses
 * its own table or id range so all tests can share one server. The insert tests use the id blocks
 * 100, 200, 300 and 400 of d.t; the other tests use tables made with seed or created inline.
 * Results are read back with names or times, which join the values in id order, so one
 * assertEquals checks both content and order.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** INSERT in each InsertMode, and UPDATE, DELETE, MERGE, INSERT ... SELECT, through DriverManager against the stand-in. */
class DmlFlowTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		// This makes the bucket that GCSBucket=stage names in the connection options.
		standIn.createBucket("stage");
		// Column b holds the binary value each insert mode must send and read back unchanged.
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING, b BYTES);");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static Connection connect(String extra) throws Exception {
		// DatasetId=d lets statements name tables without the dataset; extra appends each test's
		// own options after the shared ones.
		return DriverManager.getConnection("jdbc:googlebigquery:ProjectId=" + standIn.getProjectId() + ";DatasetId=d;OAuthAccessToken=t;"
				+ "ProxyServer=127.0.0.1;ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;" + extra);
	}

	/** Inserts one row, then a batch of three, in the mode; returns the names stored under the ids. */
	static String insertAndRead(String mode, int base) throws Exception {
		// The value 255 is stored as byte -1, so the round trip also checks that the high bit
		// survives.
		byte[] bytes = { 1, 2, (byte) 255 };
		try (Connection c = connect("InsertMode=" + mode + ";GCSBucket=stage;GCSBucketFolder=f");
				PreparedStatement ps = c.prepareStatement("INSERT INTO d.t (id, name, b) VALUES (?, ?, ?)")) {
			ps.setInt(1, base);
			ps.setString(2, mode + "0");
			ps.setBytes(3, bytes);
			assertEquals(1, ps.executeUpdate());
			for (int i = 1; i <= 3; i++) {
				ps.setInt(1, base + i);
				ps.setString(2, mode + i);
				// The batched rows carry a null BYTES value, so every mode also has to write
				// nulls.
				ps.setBytes(3, null);
				ps.addBatch();
			}
			assertArrayEquals(new int[] { 1, 1, 1 }, ps.executeBatch());
			// Only row base has bytes; getBytes reads them back to check the binary round trip.
			try (ResultSet rs = c.createStatement().executeQuery("SELECT b FROM t WHERE id = " + base)) {
				assertTrue(rs.next());
				assertArrayEquals(bytes, rs.getBytes(1));
			}
			// The range from base up to base+10 takes the four rows just written and none of
			// another test's block; for base 200 that is ids 200 to 203.
			return names(c, "id >= " + base + " AND id < " + (base + 10));
		}
	}

	static String names(Connection c, String where) throws Exception {
		return names(c, where, "t");
	}

	static String names(Connection c, String where, String table) throws Exception {
		StringBuilder sb = new StringBuilder();
		// With ORDER BY id, names join in insert order, and an empty result gives the empty
		// string.
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT name FROM " + table + " WHERE " + where + " ORDER BY id")) {
			while (rs.next())
				sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return sb.toString();
	}

	@Test
	void insertsStreaming() throws Exception {
		assertEquals("Streaming0,Streaming1,Streaming2,Streaming3", insertAndRead("Streaming", 100));
	}

	@Test
	void insertsDml() throws Exception {
		assertEquals("DML0,DML1,DML2,DML3", insertAndRead("DML", 200));
	}

	@Test
	void insertsUpload() throws Exception {
		assertEquals("Upload0,Upload1,Upload2,Upload3", insertAndRead("Upload", 300));
	}

	@Test
	void insertsGcsStaging() throws Exception {
		assertEquals("GCSStaging0,GCSStaging1,GCSStaging2,GCSStaging3", insertAndRead("GCSStaging", 400));
	}

	/** Five rows 1..5 named a..e in table name. */
	static void seed(String table) throws Exception {
		standIn.execute("CREATE TABLE d." + table + " (id INT64, name STRING); INSERT INTO d." + table
				+ " VALUES (1,'a'),(2,'b'),(3,'c'),(4,'d'),(5,'e')");
	}

	@Test
	void updatesAndDeletesFromTempTables() throws Exception {
		seed("u");
		try (Connection c = connect("InsertMode=DML;PrimaryKeyIdentifiers=u=id"); Statement s = c.createStatement()) {
			// Rows for a bulk UPDATE are first staged in up#TEMP; the count is the two staged
			// rows.
			assertEquals(2, s.executeUpdate("INSERT INTO up#TEMP (id, name) VALUES (2, 'x'), (4, 'y')"));
			// Rows match on the key from PrimaryKeyIdentifiers=u=id, so ids 2 and 4 take the names
			// x and y.
			assertEquals(2, s.executeUpdate("UPDATE u (id, name) SELECT id, name FROM up#TEMP"));
			assertEquals(1, s.executeUpdate("INSERT INTO gone#TEMP (id, name) VALUES (5, 'e')"));
			// Rows whose key is staged in gone#TEMP are removed, here only id 5.
			assertEquals(1, s.executeUpdate("DELETE FROM u WHERE EXISTS SELECT id, name FROM gone#TEMP"));
			// TRUE selects every row: ids 1 to 4 remain, with b and d replaced.
			assertEquals("a,x,c,y", names(c, "TRUE", "u"));
		}
	}

	@Test
	void runsUpdateDeleteAndMergeAsQueries() throws Exception {
		seed("q");
		seed("src");
		// The src names become a2 to e2, so the merge shows which rows took src's value.
		standIn.execute("UPDATE d.src SET name = name || '2'");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			// Ids 4 and 5 meet id > 3, so two rows change.
			assertEquals(2, s.executeUpdate("UPDATE q SET name = 'z' WHERE id > 3"));
			assertEquals(1, s.executeUpdate("DELETE FROM q WHERE id = 1"));
			assertEquals("b,c,z,z", names(c, "TRUE", "q"));
			// After the delete, q holds ids 2 to 5, all four match src, so MERGE counts 4.
			assertEquals(4, s.executeUpdate("MERGE q USING src ON q.id = src.id WHEN MATCHED THEN UPDATE SET name = src.name"));
			assertEquals("b2,c2,d2,e2", names(c, "TRUE", "q"));
		}
	}

	@Test
	void insertsSelectFromTempTable() throws Exception {
		standIn.execute("CREATE TABLE d.ins (id INT64, name STRING)");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO rows#TEMP (id, name) VALUES (1, 'p'), (2, 'q'), (3, 'r')");
			// All three staged rows are copied into the real table.
			assertEquals(3, s.executeUpdate("INSERT INTO ins (id, name) SELECT id, name FROM rows#TEMP"));
			assertEquals("p,q,r", names(c, "TRUE", "ins"));
		}
	}

	/** A rejected row fails its whole insertAll request; StreamBatchSize=1 sends each row alone, so only it fails. */
	@Test
	void streamBatchSizeSplitsRequestsAndRejectedRowsAreReported() throws Exception {
		standIn.execute("CREATE TABLE d.bs1 (id INT64, name STRING); CREATE TABLE d.bs2 (id INT64, name STRING)");
		// Each pair is a table and the extra options: default batching first, then one row per
		// request.
		for (String[] run : new String[][] { { "bs1", "" }, { "bs2", "StreamBatchSize=1" } }) {
			try (Connection c = connect(run[1]); Statement s = c.createStatement()) {
				// The text x cannot become INT64, so the second staged row is rejected.
				s.executeUpdate("INSERT INTO " + run[0] + "#TEMP (id, name) VALUES ('1', 'a'), ('x', 'b'), ('3', 'c')");
				SQLException e = assertThrows(SQLException.class,
						() -> s.executeUpdate("INSERT INTO " + run[0] + " SELECT id, name FROM " + run[0] + "#TEMP"));
				assertTrue(e.getMessage().startsWith("Row "), e.getMessage());
			}
		}
		try (Connection c = connect("")) {
			assertEquals("", names(c, "TRUE", "bs1"));
			assertEquals("a,c", names(c, "TRUE", "bs2"));
		}
	}

	@Test
	void dmlInsertReportsTheJobsError() throws Exception {
		try (Connection c = connect("InsertMode=DML"); Statement s = c.createStatement()) {
			// The text x for the INT64 id makes the DML job fail, and the driver reports it with
			// its own message.
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO t (id, name) VALUES ('x', 'y')"));
			assertTrue(e.getMessage().startsWith("Failed to insert rows using DML"), e.getMessage());
		}
	}

	@Test
	void refusesTheBulkUpdatesTheRulesForbid() throws Exception {
		// None of the refusals below may change r; the last read checks all five seeded names.
		seed("r");
		try (Connection c = connect("InsertMode=DML"); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO rk#TEMP (id, name) VALUES (1, 'x')");
			// No key is configured for r, so the bulk UPDATE has nothing to match rows on.
			assertEquals("Primary keys must be defined for bulk UPDATE support, either via schemas or PrimaryKeyIdentifiers",
					assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE r (id, name) SELECT id, name FROM rk#TEMP")).getMessage());
			// The source is the real table t, not a #TEMP table, which bulk UPDATE refuses.
			assertEquals("DML on local views or remote tables only supported for INSERT",
					assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE r (id, name) SELECT id, name FROM t")).getMessage());
		}
		try (Connection c = connect("InsertMode=DML;PrimaryKeyIdentifiers=r=id"); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO rk#TEMP (id, name) VALUES (1, 'x')");
			// Only the key id is set, so there is no column left to update.
			assertEquals("Must set at least one non-key column in a bulk UPDATE",
					assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE r (id) SELECT id FROM rk#TEMP")).getMessage());
		}
		try (Connection c = connect("InsertMode=Streaming;PrimaryKeyIdentifiers=r=id"); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO rk#TEMP (id, name) VALUES (1, 'x')");
			// Streaming is refused for bulk UPDATE even when a key is configured.
			assertEquals("InsertMode=Streaming not supported with bulk UPDATE",
					assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE r (id, name) SELECT id, name FROM rk#TEMP")).getMessage());
		}
		try (Connection c = connect("")) {
			assertEquals("a,b,c,d,e", names(c, "TRUE", "r"));
		}
	}

	/** A DML insert from a #TEMP table sends the values typed by the target's columns, a binary one as base64. */
	@Test
	void dmlInsertFromTempTableTypesValuesByTheTarget() throws Exception {
		standIn.execute("CREATE TABLE d.tb (id INT64, b BYTES)");
		byte[] bytes = { 1, 2, (byte) 255 };
		try (Connection c = connect("InsertMode=DML"); PreparedStatement ps = c.prepareStatement("INSERT INTO bt#TEMP (id, b) VALUES (?, ?)")) {
			ps.setInt(1, 1);
			ps.setBytes(2, bytes);
			ps.executeUpdate();
			assertEquals(1, c.createStatement().executeUpdate("INSERT INTO tb (id, b) SELECT id, b FROM bt#TEMP"));
			try (ResultSet rs = c.createStatement().executeQuery("SELECT b FROM tb WHERE id = 1")) {
				assertTrue(rs.next());
				assertArrayEquals(bytes, rs.getBytes(1));
			}
		}
	}

	/** A Timestamp that goes through a #TEMP table reaches a TIMESTAMP column as the instant INSERT ... VALUES sends, in every mode and in bulk UPDATE and DELETE. */
	@Test
	void tempTableTimestampsKeepTheirInstantOffUtc() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is offset from UTC by a non-whole hour, so any step that drops or wrongly
		// applies the JVM zone shows up as a shifted time.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// Timestamp.valueOf reads these in the JVM default zone set just above.
		Timestamp noon = Timestamp.valueOf("2024-06-01 12:00:00"), one = Timestamp.valueOf("2024-06-01 13:00:00");
		String[] modes = { "Streaming", "DML", "Upload", "GCSStaging" };
		try {
			for (int i = 0; i < modes.length; i++)
				try (Connection c = connect("InsertMode=" + modes[i] + ";GCSBucket=stage;PrimaryKeyIdentifiers=ts" + i + "=id")) {
					standIn.execute("CREATE TABLE d.ts" + i + " (id INT64, at TIMESTAMP WITH TIME ZONE)");
					assertEquals(1, tempInsert(c, "INSERT INTO ts" + i + "#TEMP (id, at) VALUES (?, ?)", noon));
					assertEquals(1, c.createStatement().executeUpdate("INSERT INTO ts" + i + " (id, at) SELECT id, at FROM ts" + i + "#TEMP"));
					// Both sides print in the same JVM zone, so equal text means the same instant
					// came back.
					assertEquals(noon.toString(), times(c, "ts" + i), modes[i]);
				}
			// ts1 is the DML table from the loop and still holds id 1 at noon.
			try (Connection c = connect("InsertMode=DML;PrimaryKeyIdentifiers=ts1=id")) {
				tempInsert(c, "INSERT INTO up#TEMP (id, at) VALUES (?, ?)", one);
				// The staged id 1 matches by key and moves the time to one o'clock.
				assertEquals(1, c.createStatement().executeUpdate("UPDATE ts1 (id, at) SELECT id, at FROM up#TEMP"));
				assertEquals(one.toString(), times(c, "ts1"));
				// The same staged row deletes id 1, leaving the table empty.
				assertEquals(1, c.createStatement().executeUpdate("DELETE FROM ts1 WHERE EXISTS SELECT id, at FROM up#TEMP"));
				assertEquals("", times(c, "ts1"));
			}
		} finally {
			// The default zone is process-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Stages one row with id 1 and the given Timestamp, and returns the update count.
	 */
	static int tempInsert(Connection c, String sql, Timestamp at) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setInt(1, 1);
			ps.setTimestamp(2, at);
			return ps.executeUpdate();
		}
	}

	static String times(Connection c, String table) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery("SELECT at FROM " + table)) {
			// Each row's Timestamp text is appended with no separator, so zero rows give the empty
			// string.
			while (rs.next())
				sb.append(rs.getTimestamp(1));
		}
		return sb.toString();
	}
}
