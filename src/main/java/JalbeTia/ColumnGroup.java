/*
 * Pairs one planned column with the relations inferred for it; ColumnPlan holds a list of these
 * and rebuilds them when it filters by strength.
 */
package JalbeTia;

/**
 * A planned column and the columns of other tables it is related to.
 */
public class ColumnGroup {
	private final ColumnKey key;
	private final ConditionList conditions;

	public ColumnGroup(ColumnKey key, ConditionList conditions) {
		this.key = key;
		this.conditions = conditions;
	}

	public ColumnKey getKey() {
		return this.key;
	}

	public ConditionList getConditions() {
		return this.conditions;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ColumnGroup && this.key.equals(((ColumnGroup) o).key) && this.conditions.equals(((ColumnGroup) o).conditions);
	}

	/**
	 * Hashing on the key alone agrees with equals, since two equal groups always have equal keys.
	 */
	@Override
	public int hashCode() {
		return this.key.hashCode();
	}
}
