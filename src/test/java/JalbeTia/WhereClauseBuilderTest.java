/*
 * Runs parsed WHERE and ORDER BY predicates through WhereClauseBuilder for a single table and
 * compares the clause text it produces. session gives a ConnectionContext whose getRequest returns
 * a fixed dialect. where bundles the parse, the build and the check for exactly one clause into
 * one call with a given limit and offset. The join test first records an inner join with
 * buildPlans, then, on the same builder, asks for the clauses of the joined table alone.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** What WhereClauseBuilder pushes down to a table's query, and what join inference adds. */
class WhereClauseBuilderTest {

	/** A Partial-mode dialect with pushdown and ORDER BY, no OFFSET, and without LIKE. */
	private static ConnectionContext session() {
		// getSupportedOperators returns the same list for every ClauseType: every
		// ComparisonOperator except LIKE, so no LIKE condition can be pushed.
		ContextRequest dialect = new ContextRequest() {
			public MatchMode getMode() { return MatchMode.Partial; }
			public boolean isPushdownEnabled() { return true; }
			public boolean supportsOrderBy() { return true; }
			public List<Object> getSupportedOperators(ClauseType clause) {
				List<Object> ops = new ArrayList<Object>(Arrays.asList(ComparisonOperator.values()));
				ops.remove(ComparisonOperator.LIKE);
				return ops;
			}
			public boolean isLimitAllowed(int offset) { return true; }
			public boolean isOffsetSupported() { return false; }
		};
		// The proxy returns the dialect for getRequest and null for every other method. Any other
		// call the builder makes therefore gets null, and a method with a primitive return type
		// would throw.
		return (ConnectionContext) Proxy.newProxyInstance(ConnectionContext.class.getClassLoader(), new Class<?>[] {ConnectionContext.class},
				(proxy, method, args) -> method.getName().equals("getRequest") ? dialect : null);
	}

	private static String where(String sql, int limit, int offset) throws Exception {
		SelectQuery q = SqlParser.parse(sql).getSelect();
		// ORDER BY travels as one more predicate beside the WHERE tree.
		List<Predicate> predicates = new ArrayList<Predicate>(Arrays.asList(q.getWhere(), new OrderByPredicate(q.getOrderBy())));
		// With one table in the list, one clause string is expected back, and the assertion below
		// requires exactly that.
		String[] clauses = new WhereClauseBuilder(limit, offset, session()).buildQueryClauses(predicates, Arrays.asList(q.getTableRef()), null).getSql();
		assertTrue(clauses.length == 1);
		return clauses[0];
	}

	@Test
	void pushesWhereOrderByAndLimitOnlyWhenTheTableTakesThemAll() throws Exception {
		// without OFFSET the limit covers the skipped rows
		assertArrayEquals(new String[] {"WHERE t.a = 1 AND t.b > 2 ORDER BY t.a DESC LIMIT 5"},
				new String[] {where("SELECT * FROM t WHERE t.a = 1 AND t.b > 2 ORDER BY t.a DESC", 2, 3)});
		// A NOT over a comparison is pushed with parentheses around it. With offset 0 the limit
		// stays 2.
		assertArrayEquals(new String[] {"WHERE NOT (t.a = 1) ORDER BY t.a LIMIT 2"},
				new String[] {where("SELECT * FROM t WHERE NOT t.a = 1 ORDER BY t.a", 2, 0)});
		// LIKE is not the dialect's: an OR with it pushes nothing and drops the limit
		assertArrayEquals(new String[] {" ORDER BY t.a"}, new String[] {where("SELECT * FROM t WHERE t.a = 1 OR t.c LIKE 'x%' ORDER BY t.a", 2, 0)});
	}

	@Test
	void innerJoinCarriesAConditionToTheJoinedTable() throws Exception {
		// Tables a and b are built directly. The join predicate links a.x to b.y and names b as
		// the inner-joined table.
		SchemaMapping a = new SchemaMapping("a"), b = new SchemaMapping("b");
		ConnectionContext session = session();
		WhereClauseBuilder builder = new WhereClauseBuilder(-1, -1, session);
		// buildPlans runs first so that the builder already holds the join when b's clause is
		// built.
		builder.buildPlans(Arrays.<Predicate>asList(new JoinPredicate(new ColumnReference(a, "x"), ComparisonOperator.EQUAL,
				new ColumnReference(b, "y"), new JoinInfo(JoinType.INNER, b))), Arrays.asList(a, b), null);
		List<Predicate> where = new ArrayList<Predicate>(Arrays.<Predicate>asList(
				new LeafPredicate(new ColumnReference(a, "x"), ComparisonOperator.EQUAL, new ConstantArgument(new Value(5)))));
		// The WHERE names only a.x, yet b's clause gets b.y = 5, because a.x = b.y carries the
		// constant across the join.
		WhereClauseBuilder.QueryClauses clauses = builder.buildQueryClauses(where, Arrays.asList(b), null);
		assertArrayEquals(new String[] {"WHERE b.y = 5"}, clauses.getSql());
		// implied by the join, so the joined rows are still checked
		assertFalse(clauses.isExactMatch());
	}
}
