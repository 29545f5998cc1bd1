/*
 * Handles the license command-line option: with no value it prints the installed key, and with a
 * value it checks that key. run returns true whenever the option is present, telling the caller
 * the command was handled.
 */
package JalbeTia;

import cdata.jdbc.googlebigquery.GoogleBigQueryDriver;

/**
 * The commands of the command line that are neither the version, build, node id nor console
 * options: the licence (runtime key) command, which the driver's RTK methods serve.
 */
public class DriverCommands {
	public static final String LICENSE_OPTION = "license";

	/** Runs the command that the options name; false when they name none of these commands. */
	public boolean run(CommandLineOptions options) throws Exception {
		if (!options.has(LICENSE_OPTION)) {
			return false;
		}
		String key = options.get(LICENSE_OPTION);
		// A bare -license with no value asks for the installed key; an installed key of length
		// zero prints the none-installed message.
		if (key == null) {
			String installed = GoogleBigQueryDriver.getRTK();
			System.out.println(installed.length() == 0 ? "No license key is installed." : "License key: " + installed);
		} else if (GoogleBigQueryDriver.checkRTK(key)) {
			System.out.println("The license key is valid.");
		} else {
			System.out.println("The license key was refused.");
		}
		return true;
	}

	/** The usage lines of these commands. */
	public String usage() {
		return "  -" + LICENSE_OPTION + " [key]         check a license key (RTK); without one, show the installed key";
	}
}
