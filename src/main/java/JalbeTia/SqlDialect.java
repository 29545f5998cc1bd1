/*
 * Lets each source declare what may be pushed down. It declares a pushdown switch, the operators
 * and functions each clause accepts, support for ORDER BY, LIMIT and OFFSET, and the writer that
 * renders the pushed parts.
 */
package JalbeTia;

import java.util.List;

/**
 * What a source's query language accepts, as WhereClauseBuilder asks it before pushing WHERE,
 * ORDER BY, LIMIT and OFFSET down to the source.
 */
public interface SqlDialect {
	/**
	 * Partial when a statement may be split into per-table source queries that carry their own
	 * clauses.
	 */
	MatchMode getMode();

	boolean isPushdownEnabled();

	boolean supportsOrderBy();

	/**
	 * The operators (ComparisonOperator) and function names (upper case) the clause accepts.
	 */
	List<Object> getSupportedOperators(ClauseType clause);

	/**
	 * The offset is passed in, so whether a LIMIT is allowed can depend on it.
	 */
	boolean isLimitAllowed(int offset);

	boolean isOffsetSupported();

	/**
	 * Writes the pushed conditions and ORDER BY keys in the source's SQL; generic SQL unless the
	 * source says otherwise.
	 */
	default SqlExpressionWriter getWriter() {
		// Each call returns a new generic writer without a TypeNameMapper.
		return new SqlExpressionWriter(null);
	}
}
