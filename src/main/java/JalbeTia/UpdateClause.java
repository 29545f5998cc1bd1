/*
 * Holds the SET list of a MERGE clause as given at construction; isMatched always returns true,
 * marking a WHEN MATCHED clause.
 */
package JalbeTia;

/**
 * WHEN MATCHED THEN UPDATE SET column = value, ... (each assignment an IdentifierArgument with its value).
 */
public class UpdateClause extends MergeClause {
	private final ArgumentList<IdentifierArgument> assignments;

	public UpdateClause(ArgumentList assignments) {
		this.assignments = assignments;
	}

	public ArgumentList<IdentifierArgument> getAssignments() {
		return this.assignments;
	}

	public boolean isMatched() {
		return true;
	}
}
