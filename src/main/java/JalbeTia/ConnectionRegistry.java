/*
 * Holds the current connection state and an optional cache; removeCached ignores null or empty
 * keys and does nothing when no cache exists.
 */
package JalbeTia;

import java.util.Hashtable;

class ConnectionRegistry {
	private ConnectionState connection;
	private Hashtable cache;

	public void setConnection(ConnectionState connection) {
		this.connection = connection;
	}

	public ConnectionState getConnection() {
		return this.connection;
	}

	public void removeCached(String k) {
		if (!StringUtils.isNullOrEmpty(k) && this.cache != null) {
			this.cache.remove(k);
		}
	}
}
