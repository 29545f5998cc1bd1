/*
 * Connects through DriverManager with each URL prefix the driver accepts and checks that other
 * URLs are declined. It then checks how settings from the URL and from Properties merge, and what
 * reaches the log file. Log files go to the JUnit temporary directory dir. DriverManager's log
 * writer is swapped in, and restored afterwards, around the connect that should warn.
 */
package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connect and logging: the URL forms, the merge of Properties and URL, the log file. */
class DriverConnectTest {
	@TempDir
	Path dir;

	@Test
	void bothPrefixesConnectAndOtherUrlsAreNotTaken() throws Exception {
		// Prefix matching ignores case. Both the short prefix and the longer one are accepted,
		// including the longer one followed by config:.
		for (String url : new String[] { "jdbc:googlebigquery:ProjectId=p;", "JDBC:cdata:GoogleBigQuery:ProjectId=p;",
				"jdbc:cdata:googlebigquery:config:ProjectId=p;" }) {
			Connection conn = DriverManager.getConnection(url);
			assertEquals("Acme JDBC Driver for Google BigQuery 2023", conn.getMetaData().getDatabaseProductName());
			assertEquals("23.0.8770.0", conn.getMetaData().getDriverVersion());
			assertNotNull(conn.createStatement());
			assertNotNull(conn.prepareStatement("SELECT * FROM t WHERE a = ?"));
			conn.close();
			assertTrue(conn.isClosed());
		}
		GoogleBigQueryDriver driver = new GoogleBigQueryDriver();
		// For a URL the driver does not take, connect returns null, which is what DriverManager
		// expects when it tries each registered driver.
		assertFalse(driver.acceptsURL("jdbc:other:ProjectId=p"));
		assertNull(driver.connect("jdbc:other:ProjectId=p", new Properties()));
	}

	@Test
	void urlWinsOverPropertiesAndLogMasksAndHides() throws Exception {
		Path log = dir.resolve("driver.log");
		Properties props = new Properties();
		props.setProperty("Timeout", "60");
		// The key OAuth Access_Token is logged as oauthaccesstoken, so property names are
		// lower-cased and their spaces and underscores removed.
		props.setProperty("OAuth Access_Token", "secret-token");
		props.setProperty("MyOwnSetting", "kept");
		props.setProperty("DriverConfigOnly", "true");
		StringWriter warnings = new StringWriter();
		DriverManager.setLogWriter(new PrintWriter(warnings, true));
		// Timeout=120 in the URL overrides the 60 from Properties. The Other value is quoted so
		// its ; stays inside, and its own entries are logged with the password masked.
		try (Connection conn = DriverManager.getConnection("jdbc:googlebigquery:Timeout=120;Logfile='" + log
				+ "';Verbosity=2;Other=\"ProxyPassword=pw;Tag=t\"", props)) {
			assertEquals(1, conn.createStatement().executeUpdate("INSERT INTO rows#TEMP (a) VALUES ('x')"));
		} finally {
			DriverManager.setLogWriter(null);
		}
		String text = Files.readString(log);
		assertTrue(text.contains("Connection Property: timeout = 120"), text);
		assertFalse(text.contains("timeout = 60"), text);
		assertTrue(text.contains("Connection Property: oauthaccesstoken = ********"), text);
		// Besides the token and the proxy password, DriverConfigOnly never appears in the log.
		assertFalse(text.contains("secret-token") || text.contains("pw;") || text.contains("driverconfigonly"), text);
		assertTrue(text.contains("Tag=t;") && text.contains("ProxyPassword=********;"), text);
		assertTrue(text.contains("myownsetting = kept"), text);
		assertTrue(text.contains("Executing statement: INSERT INTO rows#TEMP (a) VALUES ('x')"), text);
		// An unrecognised name is kept and logged, and it is also reported as a warning to
		// DriverManager's log writer.
		assertTrue(warnings.toString().contains("Unknown connection property: myownsetting"), warnings.toString());
	}

	@Test
	void nothingIsLoggedBelowTheVerbosity() throws Exception {
		Path log = dir.resolve("quiet.log");
		// No Verbosity is given, so no property lines are written, and the file may not exist at
		// all.
		DriverManager.getConnection("jdbc:googlebigquery:ProjectId=p;Logfile=" + log).close();
		assertFalse(Files.exists(log) && Files.readString(log).contains("Connection Property"));
	}
}
