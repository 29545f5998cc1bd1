/*
 * Returns the source table location already held by the query context, unchanged.
 */
package JalbeTia;

/**
 * Gives the table a query reads from, by its context.
 */
public class TableNameBuilder {

	public QueryContext.TableLocation build(QueryContext context) {
		return context.getSource();
	}
}
