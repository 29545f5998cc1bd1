/*
 * The fixed set of join kinds; each JoinInfo holds one.
 */
package JalbeTia;

/**
 * The kind of a SQL join.
 */
public enum JoinType {
	INNER, LEFT, RIGHT, FULL
}
