/*
 * Subclasses supply compare, which receives the connection context along with the other node.
 */
package JalbeTia;

/**
 * Base of the value nodes the SQL engine compares: compare orders this node against another
 * within a connection's context (negative, zero or positive).
 */
abstract class BaseNode {
	public abstract int compare(BaseNode node, ConnectionContext context);
}
