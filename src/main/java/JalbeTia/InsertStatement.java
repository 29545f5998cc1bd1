/*
 * Holds the parsed parts of an INSERT: the target table, an optional column list, and either
 * VALUES rows or a source SELECT. The parser fills them through the setters, and later stages read
 * them back.
 */
package JalbeTia;

/**
 * INSERT INTO table [(columns)] VALUES (...), (...) | INSERT INTO table [(columns)] SELECT ...
 */
public class InsertStatement extends BaseStatement {
	private SchemaMapping table;
	private ArgumentList<SelectItem> columns = new ArgumentList<>();
	private final ArgumentList<Expression[]> values = new ArgumentList<>();
	private SelectQuery select;

	public InsertStatement(ParseContext context) {
		// The context argument is not kept; the statement starts with an empty argument list.
		super(StatementType.INSERT, new ArgumentList<ArgumentType>(), false, true, false);
	}

	public SchemaMapping getTable() {
		return this.table;
	}

	public void setTable(SchemaMapping table) {
		this.table = table;
	}

	@Override
	public SchemaMapping getTableRef() {
		return this.table;
	}

	/**
	 * The column list; empty when none is written.
	 */
	public ArgumentList getColumns() {
		return this.columns;
	}

	public void setColumns(ArgumentList columns) {
		this.columns = columns;
	}

	/**
	 * The VALUES rows, one Expression[] each; empty for INSERT ... SELECT.
	 */
	public ArgumentList getValues() {
		return this.values;
	}

	/**
	 * The source SELECT; null for the VALUES form.
	 */
	public ViewSource getSource() {
		// Returns the same SelectQuery as getSelect, typed as a ViewSource.
		return this.select;
	}

	public SelectQuery getSelect() {
		return this.select;
	}

	public void setSelect(SelectQuery select) {
		this.select = select;
	}
}
