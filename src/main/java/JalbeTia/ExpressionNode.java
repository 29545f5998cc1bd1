/*
 * Lets an evaluated node report its result type as a java.sql.Types code.
 */
package JalbeTia;

/**
 * A node of an evaluated expression, with its result type (java.sql.Types).
 */
public interface ExpressionNode {
	int getDataType();
}
