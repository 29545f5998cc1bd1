/*
 * Provides one shared factory. createConnection builds a new ProviderConnection from already
 * merged settings and can test it by running a query. newConnection builds a BigQueryClient from a
 * copy of the given settings.
 */
package JalbeTia;

import java.sql.SQLException;
import java.util.HashMap;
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
		// ConnectOnOpen is read with false as its fallback. The test query runs before the
		// connection is returned, so the caller never receives a connection that failed it.
		if (StringUtils.toBoolean(connection.getProperty("ConnectOnOpen"), false))
			connection.execute("SELECT * FROM sys_connect", null, 0);
		return connection;
	}

	/** A factory for a host of the engine; its connections read nothing from the host's directories. */
	public ConnectionFactory(String workingDir, String libDir) {
	}

	/** The factory's own log: it keeps none (a connection logs to its Logfile), so null. */
	public Logger getLogger() {
		return null;
	}

	/** The data source the factory's connections reach. */
	public String getName() {
		return ProductInfo.get("Datasource");
	}

	/**
	 * A new operation context for a host of the engine: its inputs are a copy of the default
	 * settings (none when null) and the pool size as PoolMaxSize. The owner and the two arguments
	 * after it are not read.
	 */
	public BigQueryClient newConnection(ConnectionScope scope, Object arg1, Object arg2, ConnectionSettings settings, int poolSize) {
		ConnectionProperties2 input = new ConnectionProperties2();
		// Only a ConnectionProperties2 can be copied; any other settings type is skipped, and the
		// operation starts from an empty bag.
		if (settings instanceof ConnectionProperties2)
			input.copyFrom((ConnectionProperties2) settings);
		// set replaces any PoolMaxSize carried over from the settings, so the pool size argument
		// always wins.
		input.set("PoolMaxSize", String.valueOf(poolSize));
		// Each call builds its own settings bag and attribute map, so the contexts it makes share
		// no state through them.
		return new BigQueryClient(input, new HashMap<String, Object>());
	}
}
