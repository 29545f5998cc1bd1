package JalbeTia;

/**
 * The owner a new connection is made for; null when it has none.
 */
public class ConnectionScope {
	private final Object owner;

	public ConnectionScope(Object owner) {
		this.owner = owner;
	}
}
