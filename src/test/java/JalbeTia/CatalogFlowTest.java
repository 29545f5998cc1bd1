/*
 * Drives the driver end to end against a local server: one shared connection reads catalog
 * metadata, queries the driver's views, calls its stored procedures and issues DDL. start seeds
 * two datasets and a day-partitioned table once for the whole class, and every test then uses the
 * same server and connection, so changes carry over from test to test.
 * ddlCreatesAltersRenamesAndDropsTables removes what it creates and leaves d1 as seeded.
 * storedProceduresRunJobsAndTables is the only test that changes d2 and the only one that lists
 * its tables.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

/** DatabaseMetaData, the driver's views and its stored procedures against the stand-in. */
class CatalogFlowTest {
	/**
	 * Shared by all tests, created in start and closed in stop.
	 */
	static GoogleStandIn standIn;
	static Connection connection;
	static String project;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		// The port is read back from the running server for the URL below.
		standIn = GoogleStandIn.start(0);
		project = standIn.getProjectId();
		// Seeds d1 with a, which has two rows, and b, and seeds d2 with c and e. d2.e exists to be
		// deleted by the stored procedure test.
		standIn.execute("CREATE SCHEMA d1; CREATE TABLE d1.a (k INT64, dt DATE); CREATE TABLE d1.b (s STRING);"
				+ "INSERT INTO d1.a VALUES (1, DATE '2024-01-05'), (2, DATE '2024-03-01');"
				+ "CREATE SCHEMA d2; CREATE TABLE d2.c (k INT64); CREATE TABLE d2.e (k INT64)");
		// Day partitioning on dt gives PartitionsList and PartitionsValues something to report in
		// viewsGiveRowsAndTakeFilters.
		standIn.bigQuery().setTableOption("d1", "a", "timePartitioning", "{\"type\":\"DAY\",\"field\":\"dt\"}");
		// The URL has no PrimaryKeyIdentifiers, so each connection brings its own: the shared one
		// below marks k of a, and the metadata test passes a longer list as Properties.
		url = "jdbc:googlebigquery:ProjectId=" + project + ";OAuthAccessToken=t;ProxyServer=127.0.0.1;"
				+ "ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;ValidateStoredProcedureParameters=true";
		connection = DriverManager.getConnection(url + ";PrimaryKeyIdentifiers=a=k");
	}

	@AfterAll
	static void stop() throws Exception {
		connection.close();
		standIn.stop();
	}

	/**
	 * Reads the result in row order, takes the column as text (so a KEY_SEQ of 1 comes back as
	 * "1"), and closes the result.
	 */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(name));
		rs.close();
		return values;
	}

	@Test
	void metadataListsCatalogsSchemasTablesAndColumns() throws Exception {
		DatabaseMetaData md = connection.getMetaData();
		assertTrue(column(md.getCatalogs(), "TABLE_CAT").contains(project));
		assertEquals(List.of("d1", "d2"), column(md.getSchemas(project, null), "TABLE_SCHEM"));
		// The type list is applied per row after the query, so VIEW yields nothing even though the
		// tables match the patterns.
		assertEquals(List.of("a", "b"), column(md.getTables(project, "d1", "%", new String[] { "TABLE" }), "TABLE_NAME"));
		assertEquals(List.of(), column(md.getTables(project, "d1", "%", new String[] { "VIEW" }), "TABLE_NAME"));
		ResultSet columns = md.getColumns(project, "d1", "a", null);
		assertTrue(columns.next());
		assertEquals("k", columns.getString("COLUMN_NAME"));
		// INT64 is expected as BIGINT, and the next column, DATE, as DATE.
		assertEquals(java.sql.Types.BIGINT, columns.getInt("DATA_TYPE"));
		assertTrue(columns.next());
		assertEquals(java.sql.Types.DATE, columns.getInt("DATA_TYPE"));
		columns.close();
		// PrimaryKeyIdentifiers=a=k makes k the key of a, and the unique-only index listing
		// returns the same column.
		assertEquals(List.of("k"), column(md.getPrimaryKeys(project, "d1", "a"), "COLUMN_NAME"));
		assertEquals(List.of("k"), column(md.getIndexInfo(project, "d1", "a", true, false), "COLUMN_NAME"));
		// key and index positions start again at 1 for each table
		java.util.Properties keys = new java.util.Properties();
		keys.setProperty("PrimaryKeyIdentifiers", "a=k,dt;b=s");
		try (Connection c = DriverManager.getConnection(url, keys)) {
			// A null table covers a and b: a's k and dt give 1 and 2, then b's s restarts at 1.
			assertEquals(List.of("1", "2", "1"), column(c.getMetaData().getPrimaryKeys(project, "d1", null), "KEY_SEQ"));
			assertEquals(List.of("1", "2", "1"), column(c.getMetaData().getIndexInfo(project, "d1", null, false, false), "ORDINAL_POSITION"));
		}
		// An unknown catalog or schema gives an empty result, not an error.
		assertEquals(List.of(), column(md.getSchemas("nosuch", null), "TABLE_SCHEM"));
		assertEquals(List.of(), column(md.getTables(project, "nosuch", "%", null), "TABLE_NAME"));
	}

	@Test
	void metadataListsTheStoredProcedures() throws Exception {
		DatabaseMetaData md = connection.getMetaData();
		// A null catalog and schema add no filter, and % matches every procedure name.
		List<String> procedures = column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME");
		assertTrue(procedures.containsAll(List.of("GetJob", "InsertJob", "CancelJob", "DeleteTable")), procedures.toString());
		// sys_activatelicense can still be executed, as the stored procedure test shows, but it is
		// absent from this listing.
		assertFalse(procedures.contains("SYS_ACTIVATELICENSE"));
		ResultSet params = md.getProcedureColumns(null, null, "GetJob", "JobId");
		assertTrue(params.next());
		assertEquals(DatabaseMetaData.procedureColumnIn, params.getInt("COLUMN_TYPE"));
		assertEquals(DatabaseMetaData.procedureNoNulls, params.getInt("NULLABLE"));
		params.close();
	}

	@Test
	void viewsGiveRowsAndTakeFilters() throws Exception {
		try (java.sql.Statement s = connection.createStatement()) {
			assertEquals(List.of("d1", "d2"), column(s.executeQuery("SELECT * FROM Datasets"), "DatasetReference_DatasetId"));
			assertEquals(List.of(project), column(s.executeQuery("SELECT * FROM Projects"), "Id"));
			assertEquals(List.of("dt"), column(s.executeQuery("SELECT * FROM PartitionsList WHERE DatasetId = 'd1'"), "ColumnName"));
			// A filter that matches no row gives an empty result, not an error.
			assertEquals(List.of(), column(s.executeQuery("SELECT * FROM Datasets WHERE DatasetReference_DatasetId = 'nosuch'"), "Id"));
			// a function in a view's filter runs on the client as its formatter
			assertEquals(List.of("d2"), column(s.executeQuery("SELECT * FROM Datasets WHERE UPPER(DatasetReference_DatasetId) = 'D2'"), "DatasetReference_DatasetId"));
			ResultSet values = s.executeQuery("SELECT RangeLow, RangeHigh FROM PartitionsValues WHERE Id = '" + project + ".d1.a'");
			assertTrue(values.next());
			// The partition bounds are the lowest and highest dt values inserted in start, read
			// back as midnight timestamps with a Z suffix.
			assertEquals("2024-01-05 00:00:00Z", values.getString(1));
			assertEquals("2024-03-01 00:00:00Z", values.getString(2));
			values.close();
		}
	}

	@Test
	void storedProceduresRunJobsAndTables() throws Exception {
		String jobId;
		// Parameters are bound by position: the query, a second argument given as the string
		// false, and the destination d2.out, which later appears among d2's tables.
		try (CallableStatement call = connection.prepareCall("{call InsertJob(?, ?, ?)}")) {
			call.setString(1, "SELECT k FROM d2.c");
			call.setString(2, "false");
			call.setString(3, "d2.out");
			ResultSet rs = call.executeQuery();
			assertTrue(rs.next());
			jobId = rs.getString("JobId");
			rs.close();
		}
		try (CallableStatement call = connection.prepareCall("{call GetJob(?, ?)}")) {
			// Here the parameters are bound by name instead.
			call.setString("JobId", jobId);
			call.setString("Region", "US");
			ResultSet rs = call.executeQuery();
			assertTrue(rs.next());
			assertEquals("DONE", rs.getString("Status_State"));
			rs.close();
		}
		try (java.sql.Statement s = connection.createStatement()) {
			// EXEC takes @name = value arguments. DeleteTable removes d2.e, so d2 then lists c and
			// the out table written by InsertJob.
			assertTrue(s.execute("EXEC DeleteTable @TableId = 'd2.e'"));
			assertEquals(List.of("c", "out"), column(connection.getMetaData().getTables(project, "d2", "%", null), "TABLE_NAME"));
			assertEquals(List.of(jobId), column(s.executeQuery("EXEC CancelJob @JobId = '" + jobId + "'"), "JobId"));
			// Leaving out JobId fails with a message that names the procedure and the parameter.
			SQLException e = assertThrows(SQLException.class, () -> s.execute("EXEC GetJob"));
			assertEquals("The stored procedure GetJob requires the parameter JobId.", e.getMessage());
			// sys_activatelicense is rejected with a message containing refused.
			e = assertThrows(SQLException.class, () -> s.execute("EXEC sys_activatelicense @ProductKey = 'k', @FileLocation = 'f'"));
			assertTrue(e.getMessage().contains("refused"), e.getMessage());
		}
	}

	@Test
	void ddlCreatesAltersRenamesAndDropsTables() throws Exception {
		DatabaseMetaData md = connection.getMetaData();
		try (java.sql.Statement s = connection.createStatement()) {
			// Each step is checked through DatabaseMetaData, so each DDL change must show up in
			// getColumns or getTables straight away.
			s.executeUpdate("CREATE TABLE d1.made (id INTEGER, label VARCHAR(20))");
			assertEquals(List.of("id", "label"), column(md.getColumns(project, "d1", "made", null), "COLUMN_NAME"));
			s.executeUpdate("ALTER TABLE d1.made ADD COLUMN price DOUBLE");
			assertEquals(List.of("id", "label", "price"), column(md.getColumns(project, "d1", "made", null), "COLUMN_NAME"));
			s.executeUpdate("ALTER TABLE d1.made RENAME TO renamed");
			assertEquals(List.of("a", "b", "renamed"), column(md.getTables(project, "d1", "%", null), "TABLE_NAME"));
			// Dropping the renamed table leaves d1 as start created it, which the d1 listings in
			// the other tests rely on.
			s.executeUpdate("DROP TABLE d1.renamed");
			assertEquals(List.of("a", "b"), column(md.getTables(project, "d1", "%", null), "TABLE_NAME"));
		}
	}
}
