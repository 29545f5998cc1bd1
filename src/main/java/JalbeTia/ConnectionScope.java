package JalbeTia;

/**
 * The owner a new connection is made for; null when it has none.
 */
public class ConnectionScope {
	public ConnectionScope(Object owner) {
	}
}
