/*
 * Built from a connection but holds no state: the constructor ignores its argument.
 */
package JalbeTia;

/**
 * What the DML code hands the SQL builders about the connection's tables; MergeSqlBuilder needs
 * nothing of it, so the connection is not kept.
 */
public class ConnectionSchemaProvider {

	public ConnectionSchemaProvider(ConnectionProperties4 session) {
	}
}
