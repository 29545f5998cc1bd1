/*
 * Keeps a component's settings in a Hashtable under lowercased names, read and written through
 * config strings, plus a local file path that is never null.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * A component whose settings are read and written as strings through config: "Name" reads a
 * setting, "Name=Value" writes it (and gives ""). Subclasses route some names elsewhere by
 * overriding resolveProperty.
 */
class ConnectionBase {
	private final Hashtable<String, String> settings = new Hashtable<String, String>();
	private String localFile = "";

	public ConnectionBase(Object owner, Object context) {
	}

	public String config(String configuration) throws SslException {
		// Only the first '=' splits, so "A=b=c" writes "b=c" to A; names are trimmed but values
		// are not.
		int eq = configuration.indexOf('=');
		if (eq < 0) {
			return this.resolveProperty(new ConnectionProperty(configuration.trim(), null, true));
		}
		return this.resolveProperty(new ConnectionProperty(configuration.substring(0, eq).trim(), configuration.substring(eq + 1), false));
	}

	/**
	 * A read of a setting never written gives "".
	 */
	protected String resolveProperty(ConnectionProperty property) throws SslException {
		String key = property.getName().toLowerCase();
		if (property.isGet()) {
			String value = this.settings.get(key);
			return value == null ? "" : value;
		}
		// Hashtable rejects null values, so a missing value is stored as "", which then reads back
		// the same as a name that was never set.
		this.settings.put(key, property.getValue() == null ? "" : property.getValue());
		return "";
	}

	public String getLocalFile() {
		return this.localFile;
	}

	public void setLocalFile(String localFile) {
		// Null is stored as "" so that getLocalFile never returns null.
		this.localFile = localFile == null ? "" : localFile;
	}
}
