/*
 * Renders statements by recursive descent. writeStatement and writeSelect assemble clauses in a
 * fixed order, and write dispatches on the expression's class, calling itself for child nodes. The
 * mapper sets the dialect for the whole writer: isBigQuery only tests it for null, and the
 * translator exists only alongside it. The default project, default dataset and legacy flag are
 * read each time a table is written, so they must be set before writing. No per-statement state is
 * kept, so one writer can write several statements.
 */
package JalbeTia;

/**
 * Writes the statement tree back as SQL text. With a TypeNameMapper it writes BigQuery Standard SQL:
 * names in backticks, tables as `project.dataset.table` (the default project and dataset fill what the
 * statement leaves out), functions through BigQueryFunctionTranslator, `?` kept as a positional
 * parameter. Without one it writes the generic SQL the statement was parsed from.
 */
public class SqlExpressionWriter {
	private final TypeNameMapper mapper;
	private final BigQueryFunctionTranslator translator;
	private String defaultProject;
	private String defaultDataset;
	/**
	 * Only writeTable reads this flag; identifiers and constants are quoted the same way in both
	 * BigQuery modes.
	 */
	private boolean legacy;

	public SqlExpressionWriter(TypeNameMapper mapper) {
		this.mapper = mapper;
		// The translator is handed this writer and exists only when a mapper does, so every
		// translator call below sits behind isBigQuery.
		this.translator = mapper == null ? null : new BigQueryFunctionTranslator(this, mapper);
	}

	public void setDefaultProject(String project) {
		this.defaultProject = project;
	}

	public void setDefaultDataset(String dataset) {
		this.defaultDataset = dataset;
	}

	/**
	 * Legacy SQL (UseLegacySQL) names a table [project:dataset.table].
	 */
	public void setLegacy(boolean legacy) {
		this.legacy = legacy;
	}

	private boolean isBigQuery() {
		return this.mapper != null;
	}

	public String writeSelect(SelectQuery q) throws Exception {
		// Clauses follow the SELECT and FROM part in SQL order: WHERE, GROUP BY, ORDER BY, LIMIT,
		// OFFSET. Example: limit 10 with offset -1 adds only " LIMIT 10".
		StringBuilder sb = new StringBuilder(writeSelectFrom(q));
		if (q.getWhere() != null) {
			sb.append(" WHERE ").append(write(q.getWhere()));
		}
		if (!q.getGroupBy().isEmpty()) {
			sb.append(" GROUP BY ");
			for (int i = 0; i < q.getGroupBy().size(); i++) {
				sb.append(i > 0 ? ", " : "").append(write(q.getGroupBy().get(i)));
			}
		}
		if (!q.getOrderBy().isEmpty()) {
			sb.append(" ORDER BY ");
			for (int i = 0; i < q.getOrderBy().size(); i++) {
				OrderByItem o = q.getOrderBy().get(i);
				// Ascending keys get no keyword, so ORDER BY a, b DESC is written back the way it
				// reads.
				sb.append(i > 0 ? ", " : "").append(write(o.getExpression())).append(o.isDescending() ? " DESC" : "");
			}
		}
		if (q.getLimit() >= 0) {
			sb.append(" LIMIT ").append(q.getLimit());
		}
		if (q.getOffset() >= 0) {
			sb.append(" OFFSET ").append(q.getOffset());
		}
		return sb.toString();
	}

	/**
	 * SELECT [DISTINCT] items [FROM table [alias] [... JOIN table [alias] ON ...]]: the statement without its clauses.
	 */
	public String writeSelectFrom(SelectQuery q) throws Exception {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (q.isDistinct()) {
			sb.append("DISTINCT ");
		}
		for (int i = 0; i < q.getColumns().size(); i++) {
			sb.append(i > 0 ? ", " : "").append(write(q.getColumns().get(i)));
		}
		// Without a FROM table only the select list is written, as in SELECT 1.
		if (q.getTableRef() != null) {
			sb.append(" FROM ").append(writeTable(q.getTableRef()));
			if (q.getTableRef().getAlias() != null) {
				sb.append(' ').append(quote(q.getTableRef().getAlias()));
			}
		}
		// INNER JOIN and {LEFT | RIGHT | FULL} OUTER JOIN are standard and legacy SQL alike
		for (SchemaMapping joined : q.getJoins()) {
			// Every joined table must carry a join, since getJoin() is used without a check.
			// Example: a LEFT join to t aliased x gives " LEFT OUTER JOIN t x ON cond" in generic
			// SQL; the join type's own text supplies the keyword.
			JoinType type = joined.getJoin().getType();
			sb.append(' ').append(type).append(type == JoinType.INNER ? " JOIN " : " OUTER JOIN ").append(writeTable(joined));
			if (joined.getAlias() != null) {
				sb.append(' ').append(quote(joined.getAlias()));
			}
			sb.append(" ON ").append(write(joined.getJoin().getCondition()));
		}
		return sb.toString();
	}

	/**
	 * A SELECT, INSERT, UPDATE, DELETE or MERGE. BigQuery needs a WHERE on UPDATE and DELETE, so none
	 * written becomes WHERE TRUE.
	 */
	public String writeStatement(BaseStatement statement) throws Exception {
		StringBuilder sb = new StringBuilder();
		// SELECT returns early through writeSelect; the other branches build into sb and share the
		// return at the end.
		if (statement instanceof SelectQuery) {
			return writeSelect((SelectQuery) statement);
		} else if (statement instanceof InsertStatement) {
			InsertStatement ins = (InsertStatement) statement;
			sb.append("INSERT INTO ").append(writeTable(ins.getTable()));
			writeColumnNames(sb, ins.getColumns());
			// INSERT with a query writes the nested SELECT instead of VALUES and returns at once.
			if (ins.getSelect() != null) {
				return sb.append(' ').append(writeSelect(ins.getSelect())).toString();
			}
			sb.append(" VALUES ");
			for (int i = 0; i < ins.getValues().size(); i++) {
				sb.append(i > 0 ? ", " : "").append('(');
				// Each VALUES row is stored as an Expression array and written in order, e.g. two
				// rows give VALUES (1, 'a'), (2, 'b').
				Expression[] row = (Expression[]) ins.getValues().get(i);
				for (int j = 0; j < row.length; j++) {
					sb.append(j > 0 ? ", " : "").append(write(row[j]));
				}
				sb.append(')');
			}
		} else if (statement instanceof UpdateStatement) {
			UpdateStatement upd = (UpdateStatement) statement;
			sb.append("UPDATE ").append(writeTable(upd.getTableRef()));
			writeAssignments(sb, upd.getAssignments());
			sb.append(" WHERE ").append(upd.getWhere() == null ? "TRUE" : write(upd.getWhere()));
		} else if (statement instanceof DeleteStatement) {
			DeleteStatement del = (DeleteStatement) statement;
			sb.append("DELETE FROM ").append(writeTable(del.getTableRef()));
			sb.append(" WHERE ").append(del.getWhere() == null ? "TRUE" : write(del.getWhere()));
		} else if (statement instanceof MergeStatement) {
			MergeStatement m = (MergeStatement) statement;
			sb.append("MERGE ").append(writeTable(m.getTarget()));
			if (m.getTarget().getAlias() != null) {
				sb.append(' ').append(quote(m.getTarget().getAlias()));
			}
			sb.append(" USING ").append(writeTable(m.getSource()));
			if (m.getSource().getAlias() != null) {
				sb.append(' ').append(quote(m.getSource().getAlias()));
			}
			sb.append(" ON ").append(write(m.getCondition()));
			for (MergeClause action : m.getActions()) {
				// Each action becomes one WHEN clause in list order; an action that is neither
				// UpdateClause nor DeleteClause is cast to InsertClause.
				sb.append(action.isMatched() ? " WHEN MATCHED THEN " : " WHEN NOT MATCHED THEN ");
				if (action instanceof UpdateClause) {
					sb.append("UPDATE");
					writeAssignments(sb, ((UpdateClause) action).getAssignments());
				} else if (action instanceof DeleteClause) {
					sb.append("DELETE");
				} else {
					InsertClause insert = (InsertClause) action;
					sb.append("INSERT");
					writeColumnNames(sb, insert.getColumns());
					sb.append(" VALUES (");
					for (int i = 0; i < insert.getValues().size(); i++) {
						sb.append(i > 0 ? ", " : "").append(write(insert.getValues().get(i)));
					}
					sb.append(')');
				}
			}
		} else {
			// Any other statement type fails, naming its type in the message.
			throw new BigQueryException("GoogleBigQuery", statement.getType() + " has no SQL text");
		}
		return sb.toString();
	}

	private void writeColumnNames(StringBuilder sb, ArgumentList<?> columns) {
		// An empty list writes nothing, giving INSERT INTO t VALUES ...; each entry is cast to
		// ColumnReference and only its column name is written, unqualified.
		if (!columns.isEmpty()) {
			sb.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(quote(((ColumnReference) columns.get(i)).getColumnName()));
			}
			sb.append(')');
		}
	}

	private void writeAssignments(StringBuilder sb, ArgumentList<IdentifierArgument> assignments) throws Exception {
		// Example: assignments a = 1 and b = c give " SET a = 1, b = c" in generic SQL.
		sb.append(" SET ");
		for (int i = 0; i < assignments.size(); i++) {
			IdentifierArgument a = assignments.get(i);
			sb.append(i > 0 ? ", " : "").append(quote(a.getColumnName())).append(" = ").append(write(a.getAssignedValue()));
		}
	}

	/**
	 * A table: `project.dataset.table` for BigQuery; driver views and #TEMP tables stay as written.
	 */
	public String writeTable(SchemaMapping table) {
		// Qualification needs a dataset, from the statement or the default; without one, or in
		// generic mode, getName returns the parts exactly as parsed.
		if (!isBigQuery() || (table.getDataset() == null && this.defaultDataset == null)) {
			return table.getName();
		}
		// Parts the statement names win over the defaults. Example: table orders with defaults p
		// and d gives `p.d.orders`, or [p:d.orders] in legacy mode; with no project anywhere it is
		// `d.orders`.
		String project = table.getProject() != null ? table.getProject() : this.defaultProject;
		String dataset = table.getDataset() != null ? table.getDataset() : this.defaultDataset;
		if (this.legacy) {
			return "[" + (project != null ? project + ":" : "") + dataset + "." + table.getTable() + "]";
		}
		return "`" + (project != null ? project + "." : "") + dataset + "." + table.getTable() + "`";
	}

	private String quote(String name) {
		if (isBigQuery()) {
			// BigQuery names always get backticks, with inner backticks backslash-escaped, e.g.
			// a`b gives `a\`b`.
			return "`" + name.replace("`", "\\`") + "`";
		}
		// Generic names stay bare when they look like identifiers; others get brackets with ]
		// doubled, e.g. my col gives [my col] and a]b gives [a]]b].
		return name.matches("[A-Za-z_][A-Za-z0-9_#$]*") ? name : "[" + name.replace("]", "]]") + "]";
	}

	public String write(Expression e) throws Exception {
		// The specific node types are tested before the SelectItem branch; an item that is its own
		// expression would make that branch call write on itself again.
		if (e instanceof StarItem) {
			String q = ((StarItem) e).getQualifier();
			return q == null ? "*" : quote(q) + ".*";
		}
		if (e instanceof ColumnReference) {
			ColumnReference c = (ColumnReference) e;
			String s = quote(c.getColumnName());
			// Example: column id of a table aliased o gives o.id in generic SQL, and without an
			// alias a table p.d.orders gives orders.id.
			if (c.getTable() != null) {
				// a table is qualified by its last part (BigQuery's implicit alias) or by its alias
				s = quote(c.getTable().getAlias() != null ? c.getTable().getAlias() : c.getTable().getTable()) + "." + s;
			}
			// A column's own alias is written with AS, e.g. `id` AS `key` for BigQuery.
			return c.getAlias() != null ? s + " AS " + quote(c.getAlias()) : s;
		}
		if (e instanceof SelectItem) {
			SelectItem si = (SelectItem) e;
			String s = write(si.getExpression());
			return si.getAlias() != null ? s + " AS " + quote(si.getAlias()) : s;
		}
		if (e instanceof ConstantArgument) {
			// The literal comes from the folded Value through writeConstant, not from the
			// statement's source text.
			return writeConstant(e.getConstantValue());
		}
		if (e instanceof ParameterArgument) {
			// Parameters stay positional as ? in both dialects.
			return "?";
		}
		if (e instanceof DatePartArgument) {
			return ((DatePartArgument) e).getDatePart().toUpperCase();
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			// Concatenation with + is detected only when one side is a constant string, and the
			// translator then writes it; column + column stays an arithmetic +.
			if (isBigQuery() && b.getOperator() == ArithmeticOperator.ADD && (isString(b.getLeft()) || isString(b.getRight()))) {
				return this.translator.concatBinary(b);
			}
			return writeBinary(b);
		}
		if (e instanceof FunctionExpression) {
			return writeFunction((FunctionExpression) e);
		}
		if (e instanceof BinaryPredicate) {
			BinaryPredicate b = (BinaryPredicate) e;
			// Binary predicates and unary nodes are wrapped in parentheses, so nesting keeps its
			// grouping without relying on operator precedence.
			return "(" + write(b.getLeft()) + " " + b.getOperator().getSymbol() + " " + write(b.getRight()) + ")";
		}
		if (e instanceof UnaryNode) {
			UnaryNode u = (UnaryNode) e;
			return "(" + u.getOperator() + " " + write((Expression) u.getOperand()) + ")";
		}
		if (e instanceof LeafPredicate) {
			LeafPredicate p = (LeafPredicate) e;
			ComparisonOperator op = p.getOperator();
			// IS NULL and IS NOT NULL have no right operand; only the operator symbol follows the
			// left side.
			if (op == ComparisonOperator.IS_NULL || op == ComparisonOperator.IS_NOT_NULL) {
				return write(p.getLeft()) + " " + op.getSymbol();
			}
			// The IN list is written in order, e.g. x IN (1, 2, 3).
			if (op == ComparisonOperator.IN) {
				StringBuilder sb = new StringBuilder(write(p.getLeft())).append(" IN (");
				for (int i = 0; i < p.getList().size(); i++) {
					sb.append(i > 0 ? ", " : "").append(write(p.getList().get(i)));
				}
				return sb.append(")").toString();
			}
			return write(p.getLeft()) + " " + op.getSymbol() + " " + write(p.getRight());
		}
		// Any other node class is an error naming that class.
		throw new BigQueryException("GoogleBigQuery", "Can't write " + e.getClass().getSimpleName());
	}

	private static boolean isString(Expression e) {
		// Only constant expressions count here, so a string-typed column on either side is not
		// detected.
		return e.isConstant() && e.getConstantValue().getType() == ValueType.STRING;
	}

	private String writeConstant(Value v) {
		switch (v.getType()) {
			case NULL:
				return "NULL";
			case BOOLEAN:
				// A boolean that cannot be read as one is written as FALSE; numbers use their
				// string form with "0" as the fallback.
				return v.asBoolean(false) ? "TRUE" : "FALSE";
			case NUMBER:
				return v.asString("0");
			default:
				String s = v.asString("");
				// Backslashes are escaped before quotes so the escapes added for quotes are not
				// doubled. Example: it's gives 'it\'s' for BigQuery and 'it''s' for generic SQL,
				// where backslashes are left alone.
				return isBigQuery() ? "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'" : "'" + s.replace("'", "''") + "'";
		}
	}

	public String writeBinary(BinaryExpression b) throws Exception {
		return "(" + write(b.getLeft()) + " " + b.getOperator().getSymbol() + " " + write(b.getRight()) + ")";
	}

	private String writeFunction(FunctionExpression f) throws Exception {
		ArgumentList<Expression> args = f.getArguments();
		if (f.getName().equalsIgnoreCase("CASE")) {
			StringBuilder sb = new StringBuilder("CASE");
			// CASE is written before any translation, the same in both dialects: operand,
			// WHEN/THEN pairs, optional ELSE, with a constant NULL operand marking the searched
			// form and left out. Example: [NULL, c1, r1, c2, r2, e] gives CASE WHEN c1 THEN r1
			// WHEN c2 THEN r2 ELSE e END, since the loop stops at i = 5 with one argument left.
			if (!(args.get(0).isConstant() && args.get(0).getConstantValue().getType() == ValueType.NULL)) {
				sb.append(' ').append(write(args.get(0)));
			}
			int i = 1;
			for (; i + 1 < args.size(); i += 2) {
				sb.append(" WHEN ").append(write(args.get(i))).append(" THEN ").append(write(args.get(i + 1)));
			}
			if (i < args.size()) {
				sb.append(" ELSE ").append(write(args.get(i)));
			}
			return sb.append(" END").toString();
		}
		if (isBigQuery()) {
			// An empty string from the translator means it has no rewrite, and the generic call
			// form below is written instead.
			String translated = this.translator.translateFunction(f);
			if (!translated.isEmpty()) {
				return translated;
			}
		}
		// In generic mode a two-argument CAST with a constant type writes the type name bare, e.g.
		// CAST(x AS INT); in BigQuery mode CAST reaches the call form below only when the
		// translator returned nothing.
		if (!isBigQuery() && f.getName().equalsIgnoreCase("CAST") && args.size() == 2 && args.get(1).isConstant()) {
			return "CAST(" + write(args.get(0)) + " AS " + args.get(1).getConstantValue().asString("") + ")";
		}
		// Example: COUNT marked DISTINCT over x gives COUNT(DISTINCT x); the function name is
		// written as stored, not quoted.
		StringBuilder sb = new StringBuilder(f.getName()).append(f.isDistinct() ? "(DISTINCT " : "(");
		for (int i = 0; i < args.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(write(args.get(i)));
		}
		return sb.append(')').toString();
	}
}
