/*
 * Identifies a column by its table name and column name, both compared through
 * ValueComparisons.sameName, so that plan entries can be matched against a field taken from
 * another query node.
 */
package JalbeTia;

/**
 * A column in a join-inference plan; two keys are equal when they name the same column of the
 * same table.
 */
public class ColumnKey {
	private final SchemaField field;

	public ColumnKey(SchemaField field, ContextState state) {
		this.field = field;
	}

	public SchemaField getField() {
		return this.field;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ColumnKey)) {
			return false;
		}
		SchemaField other = ((ColumnKey) o).field;
		return ValueComparisons.sameName(this.field.getTable().getName(), other.getTable().getName())
				&& ValueComparisons.sameName(this.field.getColumn().getColumnName(), other.getColumn().getColumnName());
	}

	/**
	 * Only the lowercased column name is hashed, so the same column name in two tables shares a
	 * bucket while equals still tells the two apart.
	 */
	@Override
	public int hashCode() {
		return this.field.getColumn().getColumnName().toLowerCase().hashCode();
	}
}
