/*
 * Holds the column groups inferred for one table and can narrow them to the relations that meet a
 * minimum strength, building new groups rather than changing the existing ones.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * What a join condition lets the planner infer for one table: groups of its columns and the
 * columns of earlier tables they relate to, all holding together.
 */
public class ColumnPlan {
	private final List<ColumnGroup> groups;

	public ColumnPlan(ColumnKey key, ColumnGroup group, ConnectionContext context) {
		this.groups = new ArrayList<ColumnGroup>();
		this.groups.add(group);
	}

	ColumnPlan(List<ColumnGroup> groups) {
		this.groups = groups;
	}

	public List<ColumnGroup> getGroups() {
		return this.groups;
	}

	/**
	 * The relations usable at least at `strength`; null when none is.
	 */
	ColumnPlan atLeast(PlanStrength strength) {
		List<ColumnGroup> kept = new ArrayList<ColumnGroup>();
		for (ColumnGroup g : this.groups) {
			ConditionList conditions = new ConditionList();
			for (ConditionEntry e : g.getConditions()) {
				// Enum compareTo follows declaration order, so an entry is kept when its strength
				// is declared at or after the requested one.
				if (e.getStrength().compareTo(strength) >= 0) {
					conditions.add(e);
				}
			}
			// A group left with no relations is dropped, and if every group drops, the caller gets
			// null rather than an empty plan.
			if (!conditions.isEmpty()) {
				kept.add(new ColumnGroup(g.getKey(), conditions));
			}
		}
		return kept.isEmpty() ? null : new ColumnPlan(kept);
	}
}
