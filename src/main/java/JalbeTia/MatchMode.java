/*
 * Two modes that decide whether a statement goes to a source whole or split into per-table
 * queries.
 */
package JalbeTia;

/**
 * How a source takes a statement: Full only as a whole, Partial split into per-table queries.
 */
public enum MatchMode {
	Full, Partial
}
