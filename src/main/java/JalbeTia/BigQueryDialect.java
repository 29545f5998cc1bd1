/*
 * Answers what WhereClauseBuilder asks of a dialect for a single BigQuery table. It allows
 * pushdown, ORDER BY, LIMIT and OFFSET, accepts every comparison operator and any function name,
 * and gives back the expression writer it was built with. toContext wraps the dialect in a dynamic
 * ConnectionContext whose getRequest returns it.
 */
package JalbeTia;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a BigQuery table's query takes from WhereClauseBuilder: every comparison, any function (the
 * statement's writer translates it), ORDER BY, LIMIT and OFFSET, written as that writer writes them.
 */
public class BigQueryDialect implements ContextRequest {
	private final SqlExpressionWriter writer;

	public BigQueryDialect(SqlExpressionWriter writer) {
		this.writer = writer;
	}

	/**
	 * The connection context WhereClauseBuilder takes: it serves this dialect as its request, and
	 * nothing the builder asks of a single table's query needs more.
	 */
	public ConnectionContext toContext() {
		// Only getRequest is answered; every other ConnectionContext method on the proxy returns
		// null.
		return (ConnectionContext) Proxy.newProxyInstance(ConnectionContext.class.getClassLoader(), new Class<?>[] { ConnectionContext.class },
				(proxy, method, args) -> method.getName().equals("getRequest") ? this : null);
	}

	/** The table's query carries its own clauses. */
	public MatchMode getMode() {
		return MatchMode.Partial;
	}

	public boolean isPushdownEnabled() {
		return true;
	}

	public boolean supportsOrderBy() {
		return true;
	}

	/** The comparison operators; a function name (a String) is always taken. */
	public List<Object> getSupportedOperators(ClauseType clause) {
		// The anonymous subclass makes contains answer true for any String, the form a function
		// name takes, while the enum values are still listed; the clause argument is not read.
		return new ArrayList<Object>(Arrays.asList(ComparisonOperator.values())) {
			@Override
			public boolean contains(Object o) {
				return o instanceof String || super.contains(o);
			}
		};
	}

	public boolean isLimitAllowed(int offset) {
		return true;
	}

	public boolean isOffsetSupported() {
		return true;
	}

	@Override
	public SqlExpressionWriter getWriter() {
		return this.writer;
	}
}
