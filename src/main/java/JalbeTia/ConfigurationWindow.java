package JalbeTia;

/**
 * The window that builds a connection string from the driver's connection properties.
 */
public class ConfigurationWindow {
	private final String language;

	public ConfigurationWindow(String language) {
		this.language = language;
	}

	public void show() throws Exception {
		throw new Exception("The configuration window is not available in this build.");
	}
}
