/*
 * Turns the argument array into options, then hands them to DriverCommands, printing the product
 * name and the usage text when DriverCommands reports that it handled nothing.
 */
package JalbeTia;

/**
 * Parses the driver's command line, and runs the command that the options name.
 */
public final class CommandLine {
	public static final String NODE_ID_OPTION = "nodeid";
	public static final String BUILD_INFO_OPTION = "buildinfo";
	public static final String VERSION_OPTION = "version";
	public static final String CONSOLE_OPTION = "console";

	private CommandLine() {
	}

	public static CommandLineOptions parse(String[] args) {
		CommandLineOptions options = new CommandLineOptions();
		if (args == null) {
			return options;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// A lone "-" is ignored, and so is any argument that neither is an option nor follows
			// one.
			if (arg.startsWith("-") && arg.length() > 1) {
				String name = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
				String value = null;
				// The next argument becomes the value only when it does not start with '-', so
				// ["--console", "x", "-v"] gives console=x and v with no value; for the same
				// reason a negative number cannot be passed as a value.
				if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					value = args[++i];
				}
				options.put(name, value);
			}
		}
		return options;
	}

	public static void execute(DriverCommands commands, CommandLineOptions options, String productName) throws Exception {
		if (!commands.run(options)) {
			System.out.println(productName);
			System.out.println(usage(commands));
		}
	}

	/**
	 * Lines are joined with CRLF, and the commands' own usage text is appended only when it is not
	 * empty.
	 */
	static String usage(DriverCommands commands) {
		StringBuilder sb = new StringBuilder("Usage: java -jar <driver jar> [option]\r\n");
		sb.append("  (none)                 open the configuration window\r\n");
		sb.append("  -" + VERSION_OPTION + "               print the version\r\n");
		sb.append("  -" + BUILD_INFO_OPTION + "             print the build number, SKU and help URL\r\n");
		sb.append("  -" + NODE_ID_OPTION + "                print the host name and its node id\r\n");
		sb.append("  -" + CONSOLE_OPTION + "               read a connection string and SQL from standard input");
		String more = commands.usage();
		if (more.length() > 0) {
			sb.append("\r\n").append(more);
		}
		return sb.toString();
	}
}
