/*
 * Holds a parsed DELETE: the target table is fixed at construction, and an optional WHERE
 * predicate and SELECT source are set afterwards. DmlRunner treats a non-null source as the bulk
 * form and hands the statement to BulkDmlExecutor.
 */
package JalbeTia;

/**
 * DELETE FROM table [WHERE ...], or the bulk form DELETE FROM table WHERE EXISTS SELECT columns FROM
 * source#TEMP, whose source BulkDmlExecutor reads.
 */
public class DeleteStatement extends BaseStatement {
	private SchemaMapping table;
	private Predicate where;
	/**
	 * Null for the plain form; getSource returns it typed as ViewSource.
	 */
	private SelectQuery source;

	public DeleteStatement(SchemaMapping table) {
		super(StatementType.DELETE, new ArgumentList<ArgumentType>(), false, true, false);
		this.table = table;
	}

	@Override
	public SchemaMapping getTableRef() {
		return this.table;
	}

	public Predicate getWhere() {
		return this.where;
	}

	public void setWhere(Predicate where) {
		this.where = where;
	}

	public ViewSource getSource() {
		return this.source;
	}

	public void setSource(SelectQuery source) {
		this.source = source;
	}
}
