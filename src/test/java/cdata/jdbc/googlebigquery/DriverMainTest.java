package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JalbeTia.HostInfo;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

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
		String[] lines = run("-buildinfo").split("\r?\n");
		assertEquals("8770", lines[0]);
		assertTrue(lines[1].matches("SKU: \\S+"), lines[1]);
		assertTrue(lines[2].matches("Help URL: https?://\\S+"), lines[2]);
	}

	@Test
	void nodeIdIsComputedFromHostName() throws Exception {
		String host = HostInfo.getHostName();
		assertEquals("Hostname: " + host + "\tNodeId: " + HostInfo.getNodeId(host), run("-nodeid").trim());
	}

	@Test
	void firstOptionInMainsOrderWins() {
		assertTrue(run("-version", "-nodeid").startsWith("Hostname: "));
	}
}
