/*
 * An immutable holder that SqlParser.parse fills. The kind comes from the statement node itself.
 * Each typed getter returns that node cast to its class, or null when it is another kind, so a
 * caller checks getType before choosing a getter.
 */
package JalbeTia;

/**
 * A parsed SQL statement (from SqlParser.parse): its text, its kind, the statement node and the
 * number of `?` parameters.
 */
public class SqlStatement {
	private final String sql;
	private final BaseStatement statement;
	private final int parameterCount;

	public SqlStatement(String sql, BaseStatement statement, int parameterCount) {
		this.sql = sql;
		this.statement = statement;
		this.parameterCount = parameterCount;
	}

	public String getSql() {
		return this.sql;
	}

	public StatementType getType() {
		return this.statement.getType();
	}

	public BaseStatement getStatement() {
		return this.statement;
	}

	public int getParameterCount() {
		return this.parameterCount;
	}

	/**
	 * Null for any other kind; StatementRunner calls this only after getType is SELECT.
	 */
	public SelectQuery getSelect() {
		return this.statement instanceof SelectQuery ? (SelectQuery) this.statement : null;
	}

	public InsertStatement getInsert() {
		return this.statement instanceof InsertStatement ? (InsertStatement) this.statement : null;
	}

	public UpdateStatement getUpdate() {
		return this.statement instanceof UpdateStatement ? (UpdateStatement) this.statement : null;
	}

	public DeleteStatement getDelete() {
		return this.statement instanceof DeleteStatement ? (DeleteStatement) this.statement : null;
	}

	public MergeStatement getMerge() {
		return this.statement instanceof MergeStatement ? (MergeStatement) this.statement : null;
	}

	public ExecStatement getExec() {
		return this.statement instanceof ExecStatement ? (ExecStatement) this.statement : null;
	}
}
