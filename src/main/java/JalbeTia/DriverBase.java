/*
 * Warns on the DriverManager log about connection property names outside a known set; it does not
 * reject them.
 */
package JalbeTia;

import java.sql.DriverManager;
import java.util.HashSet;

/**
 * Base of the JDBC driver class: checks of the connection property names it is given.
 */
public class DriverBase {

	public DriverBase() {
	}

	/**
	 * A name outside the known set is kept by the caller; it is only reported, on the DriverManager
	 * log.
	 */
	protected void checkPropertyName(HashSet<String> known, String name) {
		if (!known.contains(name)) {
			DriverManager.println("Unknown connection property: " + name);
		}
	}
}
