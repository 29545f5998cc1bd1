/*
 * Holds one immutable condition text. The and method builds a new fragment joining both texts with
 * AND and leaves both operands unchanged.
 */
package JalbeTia;

/**
 * One conjunction of conditions of a pushed-down WHERE clause, as SQL text.
 */
public class WhereFragment {
	private final String sql;

	public WhereFragment(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return this.sql;
	}

	public WhereFragment and(WhereFragment other, ConnectionContext context) {
		return new WhereFragment(this.sql + " AND " + other.sql);
	}
}
