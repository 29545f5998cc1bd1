/*
 * A column reference that can also carry the value assigned to it; the one- and two-argument
 * constructors leave that value null.
 */
package JalbeTia;

/**
 * A column reference as the DML code builds it; with a value it is one SET assignment (column = value).
 */
public class IdentifierArgument extends ColumnReference {
	private final Expression value;

	public IdentifierArgument(String column) {
		this(null, column, null);
	}

	public IdentifierArgument(SchemaMapping table, String column) {
		this(table, column, null);
	}

	public IdentifierArgument(SchemaMapping table, String column, Expression value) {
		super(table, column);
		this.value = value;
	}

	public Expression getAssignedValue() {
		return this.value;
	}
}
