/*
 * A comparison predicate that also keeps the JoinInfo it conditions, so an ON clause can reach its
 * join.
 */
package JalbeTia;

/**
 * The ON condition of a join (left op right) with the join it belongs to.
 */
public class JoinPredicate extends LeafPredicate {
	private final JoinInfo join;

	public JoinPredicate(Expression left, ComparisonOperator operator, Expression right, JoinInfo join) {
		super(left, operator, right);
		this.join = join;
	}

	public JoinInfo getJoin() {
		return this.join;
	}
}
