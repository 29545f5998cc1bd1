/*
 * Checks the runtime key accessors and the command-line -license and unknown-option paths, reusing
 * DriverMainTest.run to capture the output.
 */
package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The runtime key and the other commands of the command line. */
class LicenseAndCommandsTest {

	@Test
	void everyKeyIsRefused() throws Exception {
		assertEquals("", GoogleBigQueryDriver.getRTK());
		// setRTK changes shared static state, so the finally block resets it with null to keep the
		// key out of later tests.
		GoogleBigQueryDriver.setRTK("SOME-KEY");
		try {
			assertEquals("SOME-KEY", GoogleBigQueryDriver.getRTK());
			assertFalse(GoogleBigQueryDriver.checkRTK("SOME-KEY"));
		} finally {
			GoogleBigQueryDriver.setRTK(null);
		}
		// The command line gives the same answer for the key that checkRTK gives.
		assertTrue(DriverMainTest.run("-license", "SOME-KEY").contains("The license key was refused."));
	}

	@Test
	void unknownOptionPrintsUsage() {
		String out = DriverMainTest.run("-nosuchoption");
		assertTrue(out.contains("Usage: java -jar") && out.contains("-license [key]"), out);
	}
}
