package JalbeTia;

/**
 * Two conditions joined by AND or OR, as the DML code builds a MERGE join condition.
 */
public class CompoundCondition extends BinaryPredicate {
	public CompoundCondition(Condition left, LogicalOperator operator, Condition right) {
		super((Predicate) left, operator, (Predicate) right);
	}
}
