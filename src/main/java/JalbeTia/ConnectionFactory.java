package JalbeTia;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Makes the provider connections of the process. It keeps no named connections: each connect makes
 * its own, so no connection ID names an existing one.
 */
public class ConnectionFactory {
	private static final ConnectionFactory INSTANCE = new ConnectionFactory();

	protected ConnectionFactory() {
	}

	public static ConnectionFactory getInstance() {
		return INSTANCE;
	}

	/** The connection kept under this ID: none is kept, so null. */
	public ProviderConnection findConnection(String connectionId) {
		return null;
	}

	/**
	 * A new connection for source (e.g. "JDBC Driver"). props already holds the settings of the
	 * connection string, merged with the given properties and the defaults. With ConnectOnOpen the
	 * connection is first tested against the server (the sys_connect script); its failure is the
	 * connect's error.
	 */
	public ProviderConnection createConnection(String source, String connectionString, Hashtable<String, Object> props) throws SQLException {
		ProviderConnection connection = new ProviderConnection(props);
		if (StringUtils.toBoolean(connection.getProperty("ConnectOnOpen"), false))
			connection.execute("SELECT * FROM sys_connect", null, 0);
		return connection;
	}
}
