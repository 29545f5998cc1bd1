package JalbeTia;

/**
 * column op column, as the DML code builds a MERGE join condition.
 */
public class Comparison extends LeafPredicate {
	public Comparison(Expression left, ComparisonOperator operator, Expression right) {
		super(left, operator, right);
	}
}
