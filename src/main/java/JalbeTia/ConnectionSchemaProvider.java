package JalbeTia;

/**
 * Gives the SQL builders the connection whose tables they write about.
 */
public class ConnectionSchemaProvider {
	private final ConnectionProperties4 session;

	public ConnectionSchemaProvider(ConnectionProperties4 session) {
		this.session = session;
	}
}
