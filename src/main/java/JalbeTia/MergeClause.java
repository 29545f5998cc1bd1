/*
 * Abstract base for the actions of a MERGE; isMatched tells the two WHEN branches apart.
 */
package JalbeTia;

/**
 * One WHEN [NOT] MATCHED THEN ... action of a MERGE.
 */
public abstract class MergeClause implements ArgumentType {
	public abstract boolean isMatched();
}
