/*
 * Common interface implemented by the arithmetic, comparison and logical operator enums.
 */
package JalbeTia;

/**
 * An operator token of the SQL tree; getSymbol is its SQL text.
 */
public interface Operator {
	String getSymbol();
}
