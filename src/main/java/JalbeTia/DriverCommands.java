package JalbeTia;

/**
 * The commands of the command line that are neither the version, build, node id nor console
 * options.
 */
public class DriverCommands {

	/** Runs the command that the options name; false when they name none of these commands. */
	public boolean run(CommandLineOptions options) throws Exception {
		return false;
	}

	/** The usage lines of these commands. */
	public String usage() {
		return "";
	}
}
