/*
 * Records one relation of a planned column: the other column, the comparison, and the strength
 * that ColumnPlan.atLeast filters on.
 */
package JalbeTia;

/**
 * One inferred relation in a plan: the planned column stands in `operator` to this column, usable
 * up to `strength`.
 */
public class ConditionEntry {
	private final ColumnKey key;
	private final ComparisonOperator operator;
	private final PlanStrength strength;

	public ConditionEntry(ColumnKey key, ComparisonOperator operator, PlanStrength strength) {
		this.key = key;
		this.operator = operator;
		this.strength = strength;
	}

	public ColumnKey getKey() {
		return this.key;
	}

	public ComparisonOperator getOperator() {
		return this.operator;
	}

	public PlanStrength getStrength() {
		return this.strength;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ConditionEntry)) {
			return false;
		}
		ConditionEntry e = (ConditionEntry) o;
		return this.key.equals(e.key) && this.operator == e.operator && this.strength == e.strength;
	}

	/**
	 * Hashing only the key stays consistent with equals, which also compares operator and
	 * strength, so entries that differ only in those share a bucket but remain distinct.
	 */
	@Override
	public int hashCode() {
		return this.key.hashCode();
	}
}
