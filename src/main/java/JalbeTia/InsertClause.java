/*
 * Holds the column list and the value list of a MERGE insert branch; isMatched always returns
 * false, marking it as the branch for rows with no match.
 */
package JalbeTia;

/**
 * WHEN NOT MATCHED THEN INSERT [(columns)] VALUES (...).
 */
public class InsertClause extends MergeClause {
	private final ArgumentList<SelectItem> columns;
	private final ArgumentList<Expression> values;

	public InsertClause(ArgumentList<SelectItem> columns, ArgumentList<Expression> values) {
		this.columns = columns;
		this.values = values;
	}

	public ArgumentList<SelectItem> getColumns() {
		return this.columns;
	}

	public ArgumentList<Expression> getValues() {
		return this.values;
	}

	public boolean isMatched() {
		return false;
	}
}
