/*
 * Holds the parts of a SELECT as mutable fields that are filled through setters and read back by
 * the planner. The list fields start empty rather than null, so readers can iterate them without
 * checks. The FROM table is exposed through getTableRef for ViewSource, and the SQL text comes
 * from a generic SqlExpressionWriter.
 */
package JalbeTia;

/**
 * SELECT [DISTINCT] items [FROM table [alias] [{INNER | LEFT | RIGHT | FULL} JOIN table [alias] ON ...]...] [WHERE ...] [GROUP BY ...] [ORDER BY ...] [LIMIT n] [OFFSET m].
 * limit and offset are -1 when absent. toString gives the statement's SQL text.
 */
public class SelectQuery extends BaseStatement implements ViewSource {
	private boolean distinct;
	private ArgumentList<SelectItem> columns = new ArgumentList<>();
	private SchemaMapping from;
	private ArgumentList<SchemaMapping> joins = new ArgumentList<>();
	private Predicate where;
	private ArgumentList<Expression> groupBy = new ArgumentList<>();
	private ArgumentList<OrderByItem> orderBy = new ArgumentList<>();
	/**
	 * -1 means no clause; SqlExpressionWriter writes LIMIT or OFFSET for any value of 0 or more,
	 * so 0 is a real LIMIT 0.
	 */
	private int limit = -1;
	private int offset = -1;

	public SelectQuery(ParseContext context) {
		// The ParseContext is not used; the statement's flags come only from the constants passed
		// to BaseStatement.
		super(StatementType.SELECT, new ArgumentList<ArgumentType>(), true, false, false);
	}

	public boolean isDistinct() {
		return this.distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public ArgumentList<SelectItem> getColumns() {
		return this.columns;
	}

	/**
	 * Takes a raw list and replaces the current one, so later getColumns calls return the caller's
	 * list itself.
	 */
	public void setColumns(ArgumentList columns) {
		this.columns = columns;
	}

	public void setFrom(SchemaMapping from) {
		this.from = from;
	}

	@Override
	public SchemaMapping getTableRef() {
		return this.from;
	}

	/**
	 * The tables JOINed to the FROM table, in order; each getJoin() gives its kind and ON condition.
	 */
	public ArgumentList<SchemaMapping> getJoins() {
		return this.joins;
	}

	/**
	 * The FROM table's name as written ("" without FROM).
	 */
	public String getTableName() {
		// Example: a FROM of p.d.t gives "p.d.t", and a SELECT without FROM gives "" instead of
		// null.
		return this.from == null ? "" : this.from.getName();
	}

	public Predicate getWhere() {
		return this.where;
	}

	public void setWhere(Predicate where) {
		this.where = where;
	}

	public ArgumentList<Expression> getGroupBy() {
		return this.groupBy;
	}

	public ArgumentList<OrderByItem> getOrderBy() {
		return this.orderBy;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public String toString() {
		try {
			// A writer without a TypeNameMapper writes the generic SQL form; if writing fails on
			// any node, the inherited text is returned instead of an exception.
			return new SqlExpressionWriter(null).writeSelect(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
