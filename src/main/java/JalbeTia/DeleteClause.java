/*
 * A MERGE clause that applies only to matched rows, as isMatched always reports.
 */
package JalbeTia;

/**
 * WHEN MATCHED THEN DELETE.
 */
public class DeleteClause extends MergeClause {
	public boolean isMatched() {
		return true;
	}
}
