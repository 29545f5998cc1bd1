/*
 * Keeps a list of column plans for each table; a plan's position in the list is its level. store
 * appends to the list, so the first plan stored is level 0. get reads one level's plan and filters
 * it by strength. The static and and or methods merge two plans when conditions are joined by AND
 * or OR; their results can then be stored.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The join-inference plans of a statement, per table in the order they were stored (level 0
 * first), and how plans of AND and OR combine.
 */
public class ResultStore {
	private final HashMap<SchemaMapping, List<ColumnPlan>> plans = new HashMap<SchemaMapping, List<ColumnPlan>>();

	/**
	 * Both sides hold; a missing side adds nothing.
	 */
	public static ColumnPlan and(ColumnPlan left, ColumnPlan right, PlanStrength strength, PlanContext context) {
		if (left == null || right == null) {
			return left != null ? left : right;
		}
		// AND joins the groups of both sides in order and keeps duplicates. For example, groups
		// [g1] and [g1, g2] give [g1, g1, g2].
		List<ColumnGroup> groups = new ArrayList<ColumnGroup>(left.getGroups());
		groups.addAll(right.getGroups());
		return new ColumnPlan(groups);
	}

	/**
	 * Only what both sides infer holds; a missing side leaves nothing.
	 */
	public static ColumnPlan or(ColumnPlan left, ColumnPlan right, PlanStrength strength, PlanContext context) {
		if (left == null || right == null) {
			return null;
		}
		List<ColumnGroup> groups = new ArrayList<ColumnGroup>();
		// OR keeps only the left side's groups that the right side also contains (compared with
		// equals), in left order. When no group is shared, the result is null rather than an empty
		// plan.
		for (ColumnGroup g : left.getGroups()) {
			if (right.getGroups().contains(g)) {
				groups.add(g);
			}
		}
		return groups.isEmpty() ? null : new ColumnPlan(groups);
	}

	/**
	 * A null plan is not stored.
	 */
	public void store(SchemaMapping table, ColumnPlan plan, PlanContext context) {
		if (plan == null) {
			return;
		}
		// A table's list is created when its first plan is stored.
		if (!this.plans.containsKey(table)) {
			this.plans.put(table, new ArrayList<ColumnPlan>());
		}
		this.plans.get(table).add(plan);
	}

	/**
	 * The table's plan at `level`, with only the relations usable at `strength` or stronger; null
	 * when there is none.
	 */
	public ColumnPlan get(SchemaMapping table, int level, PlanStrength strength, PlanContext context) {
		List<ColumnPlan> list = this.plans.get(table);
		// A level that is negative or past the stored count gives null instead of throwing.
		if (list == null || level < 0 || level >= list.size()) {
			return null;
		}
		return list.get(level).atLeast(strength);
	}

	/**
	 * The number of levels stored for the table, 0 for an unknown table; valid levels run from 0
	 * to this count minus one.
	 */
	int getLevels(SchemaMapping table) {
		List<ColumnPlan> list = this.plans.get(table);
		return list == null ? 0 : list.size();
	}
}
