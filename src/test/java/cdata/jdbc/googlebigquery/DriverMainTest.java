/*
 * Runs GoogleBigQueryDriverMain.main with System.out captured and checks what each option prints.
 * run swaps System.out for a buffer and restores it in finally, so a failing main cannot leave the
 * stream redirected. The console test does the same for System.in, feeding a connection string
 * first and then statements line by line.
 */
package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JalbeTia.HostInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;
import stubs.GoogleStandIn;

class DriverMainTest {

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GoogleBigQueryDriverMain.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	void versionPrintsProductAndCopyright() {
		String out = run("-version");
		assertTrue(out.contains("Acme JDBC Driver for Google BigQuery 2023 (Build: 23.0.8770.0)"), out);
		assertTrue(out.contains("Copyright (c) 2024 Acme Corp. - All rights reserved."), out);
	}

	@Test
	void buildInfoReadsProductInfo() {
		// Splitting on an optional \r before \n lets the check work with either line ending.
		String[] lines = run("-buildinfo").split("\r?\n");
		assertEquals("8770", lines[0]);
		assertTrue(lines[1].matches("SKU: \\S+"), lines[1]);
		assertTrue(lines[2].matches("Help URL: https?://\\S+"), lines[2]);
	}

	@Test
	void nodeIdIsComputedFromHostName() throws Exception {
		String host = HostInfo.getHostName();
		// The printed NodeId must equal what HostInfo derives from the same host name, with a tab
		// between the two fields.
		assertEquals("Hostname: " + host + "\tNodeId: " + HostInfo.getNodeId(host), run("-nodeid").trim());
	}

	@Test
	void firstOptionInMainsOrderWins() {
		// main checks options in its own order, not in argument order, so -nodeid is handled even
		// though -version is given first.
		assertTrue(run("-version", "-nodeid").startsWith("Hostname: "));
	}

	@Test
	void consoleRunsStatementsAgainstTheServer() throws Exception {
		GoogleStandIn standIn = GoogleStandIn.start(0);
		InputStream in = System.in;
		try {
			standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING); INSERT INTO d.t VALUES (1,'a')");
			// The first input line is the connection string and each later line is one statement.
			// quit ends the loop, so the SELECT 1 after it never runs.
			System.setIn(new ByteArrayInputStream(("ProjectId=" + standIn.getProjectId() + ";DatasetId=d;OAuthAccessToken=t;ProxyServer=127.0.0.1;"
					+ "ProxyPort=" + standIn.getPort() + ";SSLServerCert=*;UseStorageAPI=false;InsertMode=DML\n"
					+ "INSERT INTO t (id, name) VALUES (2, 'b');\nSELECT id, name FROM t ORDER BY id\nSELECT nope FROM t\nquit\nSELECT 1\n")
					.getBytes(StandardCharsets.UTF_8)));
			String out = run("-console");
			assertTrue(out.contains("1 row(s) affected"), out);
			assertTrue(out.contains("id | name\n1 | a\n2 | b\n2 row(s)".replace("\n", System.lineSeparator())), out);
			assertTrue(out.contains("Error: ") && out.contains("nope"), out);
			// Five pieces when split on "SQL> " means four prompts: one for each of the three
			// statements and one that read quit. The output ends on that last prompt.
			assertTrue(out.endsWith("SQL> ") && out.split("SQL> ", -1).length == 5, out);
		} finally {
			System.setIn(in);
			standIn.stop();
		}
	}
}
