/*
 * Holds the parts every statement node shares, the kind and the argument list, fixed at
 * construction, plus a table accessor that subclasses refine.
 */
package JalbeTia;

/**
 * Base of the statement nodes: the kind and the statement's arguments (procedure parameters, column
 * definitions, a new name). The flags (returns rows, DML, procedure call) are not kept: nothing reads them.
 */
public abstract class BaseStatement {
	private final StatementType type;
	private final ArgumentList<ArgumentType> arguments;

	protected BaseStatement(StatementType type, ArgumentList<ArgumentType> arguments, boolean returnsRows, boolean dml, boolean procedure) {
		this.type = type;
		this.arguments = arguments;
	}

	public StatementType getType() {
		return this.type;
	}

	public ArgumentList<ArgumentType> getArguments() {
		return this.arguments;
	}

	/**
	 * The table the statement reads (SELECT) or changes; null where there is none.
	 */
	public SchemaMapping getTableRef() {
		// Statements that have a table override this; the base returns null, so callers must
		// handle a statement without one.
		return null;
	}
}
