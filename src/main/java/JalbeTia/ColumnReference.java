/*
 * Resolves a column operand by name against one row's values, and carries the table it was bound
 * to and an optional alias used to name the output.
 */
package JalbeTia;

import java.util.Map;

/**
 * A column operand, optionally qualified by its table (or table alias); IdentifierArgument
 * is this node, and SchemaField wraps one (getColumn).
 */
public class ColumnReference extends SelectItem {
	private SchemaMapping table;
	private final String column;

	public ColumnReference(SchemaMapping table, String column) {
		this.table = table;
		this.column = column;
	}

	public SchemaMapping getTable() {
		return this.table;
	}

	/**
	 * Ties the column to the FROM table it names (or leaves unnamed).
	 */
	public void setTable(SchemaMapping table) {
		this.table = table;
	}

	public String getColumnName() {
		return this.column;
	}

	@Override
	public String getName() {
		// The alias, when present, takes precedence over the column name.
		return getAlias() != null ? getAlias() : this.column;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// An exact key match is tried first. Otherwise the first key that is equal ignoring case,
		// in the map's iteration order, wins, and a column found under neither form fails the
		// evaluation.
		if (row.containsKey(this.column)) {
			return row.get(this.column);
		}
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getKey().equalsIgnoreCase(this.column)) {
				return e.getValue();
			}
		}
		throw new BigQueryException("GoogleBigQuery", "Column not found: " + this.column);
	}
}
