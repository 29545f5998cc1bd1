/*
 * Names the clause that a dialect's getSupportedOperators is asked about: WHERE or ORDER BY.
 */
package JalbeTia;

/**
 * The clauses a SqlDialect lists its accepted operators and functions for.
 */
public enum ClauseType {
	Where, OrderBy
}
