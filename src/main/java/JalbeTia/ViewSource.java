/*
 * Adds to QuerySource the target table and the select list that a DML statement reads from its
 * SELECT.
 */
package JalbeTia;

/**
 * The SELECT that feeds a DML statement: its table and its select list.
 */
public interface ViewSource extends QuerySource {
	ArgumentList<SelectItem> getColumns();

	SchemaMapping getTableRef();
}
