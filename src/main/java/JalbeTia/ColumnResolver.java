/*
 * Searches the stored plans of one table, level by level, for an equality relation to a given
 * field, and returns the first column it finds.
 */
package JalbeTia;

import java.util.List;

/**
 * Finds, through the stored join plans, the column of a table that an inner join makes equal to a
 * column of another table.
 */
public class ColumnResolver {
	private final List<SchemaMapping> tables;
	private final ResultStore store;
	private final PlanContext context;

	public ColumnResolver(List<SchemaMapping> tables, ResultStore store, PlanContext context) {
		this.tables = tables;
		this.store = store;
		this.context = context;
	}

	/**
	 * The column of `table` equal to `field`, or null.
	 */
	public SchemaField resolve(SchemaField field, SchemaMapping table) {
		// Tables outside the resolver's list are never searched.
		if (!this.tables.contains(table)) {
			return null;
		}
		ColumnKey key = new ColumnKey(field, null);
		// Levels are read in order from 0, and only at Optimized strength; a level without such a
		// plan is skipped, and the first EQUAL entry that matches the field's table and column
		// decides the answer.
		for (int level = 0; level < this.store.getLevels(table); level++) {
			ColumnPlan plan = this.store.get(table, level, PlanStrength.Optimized, this.context);
			if (plan == null) {
				continue;
			}
			for (ColumnGroup g : plan.getGroups()) {
				for (ConditionEntry e : g.getConditions()) {
					if (e.getOperator() == ComparisonOperator.EQUAL && e.getKey().equals(key)) {
						return g.getKey().getField();
					}
				}
			}
		}
		return null;
	}
}
