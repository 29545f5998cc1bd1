/*
 * Records the procedure name of an EXEC or call statement; its arguments are added to the base
 * class's argument list, which starts empty.
 */
package JalbeTia;

/**
 * EXEC procedure @name = value, ... or {call procedure(?, ?)}: the arguments are named
 * (IdentifierArgument holding the value) or positional (the value itself).
 */
public class ExecStatement extends BaseStatement {
	private final String procedure;

	public ExecStatement(String procedure) {
		super(StatementType.EXEC, new ArgumentList<ArgumentType>(), true, false, true);
		this.procedure = procedure;
	}

	public String getProcedureName() {
		return this.procedure;
	}
}
