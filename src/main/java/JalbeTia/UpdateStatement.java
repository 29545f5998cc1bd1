/*
 * Holds the parts of an UPDATE: the target table, the SET list, an optional WHERE and, for the
 * bulk form, a column list and a SELECT source. The SET and column lists start empty and are
 * filled through their getters. WHERE and the source stay null until they are set.
 */
package JalbeTia;

/**
 * UPDATE table SET column = value, ... [WHERE ...], or the bulk form UPDATE table (columns) SELECT
 * columns FROM source#TEMP, whose source and column list BulkDmlExecutor reads.
 */
public class UpdateStatement extends BaseStatement {
	private SchemaMapping table;
	private final ArgumentList<IdentifierArgument> assignments = new ArgumentList<>();
	private Predicate where;
	private ArgumentList<SelectItem> columns = new ArgumentList<>();
	private SelectQuery source;

	public UpdateStatement(SchemaMapping table) {
		super(StatementType.UPDATE, new ArgumentList<ArgumentType>(), false, true, false);
		this.table = table;
	}

	@Override
	public SchemaMapping getTableRef() {
		return this.table;
	}

	/**
	 * The SET list: each item is a column with its assigned value.
	 */
	public ArgumentList<IdentifierArgument> getAssignments() {
		return this.assignments;
	}

	public Predicate getWhere() {
		return this.where;
	}

	public void setWhere(Predicate where) {
		this.where = where;
	}

	public ArgumentList getColumns() {
		return this.columns;
	}

	/**
	 * The source is handed out as a ViewSource, which the SelectQuery it holds must be for this to
	 * compile.
	 */
	public ViewSource getSource() {
		return this.source;
	}

	public void setSource(SelectQuery source) {
		this.source = source;
	}
}
