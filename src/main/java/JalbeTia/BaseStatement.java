package JalbeTia;

/**
 * Base of the statement nodes: the kind, the statement's arguments (procedure parameters, column
 * definitions, a new name), and whether it returns rows, reports an update count (DML), or calls a
 * procedure.
 */
public abstract class BaseStatement {
	private final StatementType type;
	private final ArgumentList<ArgumentType> arguments;
	private final boolean returnsRows;
	private final boolean dml;
	private final boolean procedure;

	protected BaseStatement(StatementType type, ArgumentList<ArgumentType> arguments, boolean returnsRows, boolean dml, boolean procedure) {
		this.type = type;
		this.arguments = arguments;
		this.returnsRows = returnsRows;
		this.dml = dml;
		this.procedure = procedure;
	}

	public StatementType getType() {
		return this.type;
	}

	public ArgumentList<ArgumentType> getArguments() {
		return this.arguments;
	}

	public boolean returnsRows() {
		return this.returnsRows;
	}

	public boolean isDml() {
		return this.dml;
	}

	public boolean isProcedure() {
		return this.procedure;
	}

	/**
	 * The table the statement reads (SELECT) or changes; null where there is none.
	 */
	public SchemaMapping getTableRef() {
		return null;
	}
}
