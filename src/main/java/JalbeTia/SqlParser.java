/*
 * Turns one SQL statement string into a tree of statement, predicate and expression objects by
 * recursive descent. The constructor first splits the whole text into a token list that ends in an
 * END sentinel. parse then calls statement(), which picks one method per statement kind from the
 * leading keyword; those methods share the clause helpers tableName, alias, condition and
 * expression. A single ParseContext is handed to the SELECT, INSERT and MERGE nodes and numbers
 * each ? marker as it is read, so parameter indexes follow textual order. Expressions are read
 * through a chain of methods, one per precedence level, each calling the next tighter one.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the driver's SQL into its statement tree.
 * <ul>
 * <li>{@code SqlStatement SqlParser.parse(String sql) throws BigQueryException}: getType() gives the
 * StatementType, getParameterCount() the `?` markers (numbered from 0 in order of appearance,
 * ParameterArgument.getIndex()), getStatement() the node; getSelect()/getInsert()/getUpdate()/
 * getDelete()/getMerge()/getExec() give it typed.</li>
 * <li>SelectQuery: getTableRef() (SchemaMapping: getName() as written, getProject()/getDataset()/getTable(),
 * getAlias(); one part for a driver view such as Datasets or a #TEMP table), getJoins() (the JOINed tables,
 * each getJoin(): JoinInfo getType(), getCondition() of JoinPredicates), getColumns() (SelectItem,
 * StarItem, ColumnReference; getName() is the alias or column name), getWhere() (Predicate),
 * getOrderBy() (OrderByItem), getLimit()/getOffset() (-1 when absent).</li>
 * <li>InsertStatement: getTable(), getColumns(), getValues() (rows of Expression[]), getSelect().
 * UpdateStatement: getAssignments() (IdentifierArgument: getColumnName(), getAssignedValue()),
 * getWhere(); DeleteStatement: getWhere(); the bulk forms (UPDATE t (cols) SELECT ..., DELETE FROM t WHERE
 * EXISTS SELECT ...) fill getSource(). MergeStatement: getTarget(), getSource(), getCondition(),
 * getActions(). DdlStatement (CREATE/ALTER/DROP TABLE): getTableRef(), getArguments() (ColumnDefinition).
 * RenameTableStatement: getTable(), getArguments().get(0) the new name (ConstantArgument).
 * ExecStatement: getProcedureName(), getArguments() (IdentifierArgument for @name = value, else the value).</li>
 * <li>BigQuery text: {@code new SqlExpressionWriter(new TypeNameMapper()).writeSelect(select)} (or
 * writeStatement for INSERT/UPDATE/DELETE/MERGE) with setDefaultProject/setDefaultDataset; tables are
 * written `project.dataset.table`, functions through BigQueryFunctionTranslator, `?` stays `?`.
 * select.toString() is the generic SQL text.</li>
 * <li>Client-side filtering: {@code select.getWhere().matches(row, parameters)} with row a Map of column
 * name to value (names read case-insensitively, a missing column throws); NOT is NotPredicate, CASE is
 * evaluated by CaseFunction, other functions are not evaluated by the driver.</li>
 * </ul>
 */
public class SqlParser {
	private static final int IDENT = 0, QUOTED = 1, STRING = 2, NUMBER = 3, SYMBOL = 4, PARAM = 5, NAMED = 6, END = 7;

	// the functions that take a date-part keyword, and its argument position
	private static final String[] DATE_FUNCTIONS = {"dateadd", "datediff", "date_trunc2", "datename", "datepart",
			"date_diff", "datetime_diff", "timestamp_diff", "date_trunc", "datetime_trunc", "timestamp_trunc", "last_day"};
	/**
	 * Parallel to DATE_FUNCTIONS by index, giving the zero-based argument that may be a date part:
	 * DATEADD(day, 1, d) uses 0, DATE_DIFF(a, b, DAY) uses 2, DATE_TRUNC(d, MONTH) uses 1.
	 */
	private static final int[] DATE_PART_POSITIONS = {0, 0, 0, 0, 0, 2, 2, 2, 1, 1, 1, 1};

	/**
	 * Unquoted words that never start a column reference or serve as a bare alias, so in FROM t
	 * WHERE x the WHERE is not taken as the alias of t.
	 */
	private static final String[] RESERVED = {"FROM", "WHERE", "ORDER", "GROUP", "LIMIT", "OFFSET", "ON", "USING", "WHEN",
			"SET", "VALUES", "SELECT", "UNION", "HAVING", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "JOIN", "AND", "OR", "NOT", "THEN",
			"ELSE", "END", "AS", "EXISTS"};

	private final String sql;
	/**
	 * Each token is {kind, text, opening quote char}; the third slot is set only for quoted tokens
	 * and lets tableName tell backtick names apart.
	 */
	private final List<Object[]> tokens = new ArrayList<>();
	/**
	 * Shared with the SELECT, INSERT and MERGE nodes built here; each ? read calls nextParameter,
	 * so marker indexes follow the order they appear in the text.
	 */
	private final ParseContext context = new ParseContext();
	/**
	 * Index of the current token; every read method looks at or advances this one cursor.
	 */
	private int pos;

	/**
	 * Lexing happens in full here, so a bad character or an unterminated quote fails before any
	 * grammar rule runs.
	 */
	private SqlParser(String sql) throws BigQueryException {
		this.sql = sql;
		tokenize();
	}

	/**
	 * Exactly one statement is allowed: at most one semicolon may follow it, and anything else
	 * left, such as a second statement, is reported as Unexpected.
	 */
	public static SqlStatement parse(String sql) throws BigQueryException {
		SqlParser p = new SqlParser(sql);
		BaseStatement statement = p.statement();
		p.accept(";");
		if (p.type() != END) {
			throw p.error("Unexpected " + p.text());
		}
		// The parameter count includes the JDBC return-value marker when one was read.
		return new SqlStatement(sql, statement, p.context.getParameterCount());
	}

	// ---- tokens

	private void tokenize() throws BigQueryException {
		// Scans left to right and picks a token kind from the first character; whitespace and
		// comments produce no token.
		int i = 0, n = this.sql.length();
		while (i < n) {
			char c = this.sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && this.sql.charAt(i + 1) == '-') {
				// A -- comment runs up to the newline, which the whitespace branch then skips; at
				// the end of the text it simply stops.
				while (i < n && this.sql.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '/' && i + 1 < n && this.sql.charAt(i + 1) == '*') {
				int e = this.sql.indexOf("*/", i + 2);
				i = e < 0 ? n : e + 2;
			} else if (c == '\'' || c == '"' || c == '`' || c == '[') {
				// Single quotes make a STRING and the other three a QUOTED name; a bracket closes
				// with ], the others with the same character.
				char close = c == '[' ? ']' : c;
				StringBuilder sb = new StringBuilder();
				int j = i + 1;
				while (true) {
					if (j >= n) {
						throw new BigQueryException("GoogleBigQuery", "Unterminated quote at position " + i);
					}
					char d = this.sql.charAt(j);
					if (d == close) {
						// A doubled closing character is an escaped one: 'it''s' yields it's, and
						// [a]]b] yields a]b.
						if (j + 1 < n && this.sql.charAt(j + 1) == close) {
							sb.append(d);
							j += 2;
							continue;
						}
						break;
					}
					sb.append(d);
					j++;
				}
				// The opening quote char is kept so tableName can split backtick names on dots.
				this.tokens.add(new Object[] {c == '\'' ? STRING : QUOTED, sb.toString(), c});
				i = j + 1;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(this.sql.charAt(i + 1)))) {
				// A number starts with a digit, or with a dot followed by a digit; digits and dots
				// are taken greedily, then an optional exponent, so 1.5e-3 and .5 are single
				// tokens, converted later by number().
				int j = i;
				while (j < n && (Character.isDigit(this.sql.charAt(j)) || this.sql.charAt(j) == '.')) {
					j++;
				}
				if (j < n && (this.sql.charAt(j) == 'e' || this.sql.charAt(j) == 'E')) {
					j++;
					if (j < n && (this.sql.charAt(j) == '+' || this.sql.charAt(j) == '-')) {
						j++;
					}
					while (j < n && Character.isDigit(this.sql.charAt(j))) {
						j++;
					}
				}
				this.tokens.add(new Object[] {NUMBER, this.sql.substring(i, j), null});
				i = j;
			} else if (Character.isLetter(c) || c == '_' || c == '#' || c == '@') {
				// Names start with a letter, _, # or @ and go on with letters, digits or _#$@, so
				// #TEMP and a$b are one token each; a leading @ gives a NAMED token without it
				// (@id gives id).
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(this.sql.charAt(j)) || "_#$@".indexOf(this.sql.charAt(j)) >= 0)) {
					j++;
				}
				this.tokens.add(new Object[] {c == '@' ? NAMED : IDENT, this.sql.substring(c == '@' ? i + 1 : i, j), null});
				i = j;
			} else if (c == '?') {
				this.tokens.add(new Object[] {PARAM, "?", null});
				i++;
			} else {
				// Two-character operators are tried first so <= is not split into < and =; at the
				// last character two is empty and matches none of them.
				String two = i + 1 < n ? this.sql.substring(i, i + 2) : "";
				if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("||")) {
					this.tokens.add(new Object[] {SYMBOL, two, null});
					i += 2;
				} else if ("=<>+-*/%(),.;{}".indexOf(c) >= 0) {
					this.tokens.add(new Object[] {SYMBOL, String.valueOf(c), null});
					i++;
				} else {
					throw new BigQueryException("GoogleBigQuery", "Unexpected character '" + c + "' at position " + i);
				}
			}
		}
		// The END sentinel lets lookahead read one past the last real token without a bounds
		// check.
		this.tokens.add(new Object[] {END, "", null});
	}

	private int type() {
		return (Integer) this.tokens.get(this.pos)[0];
	}

	private String text() {
		return (String) this.tokens.get(this.pos)[1];
	}

	private Object[] next() {
		return this.tokens.get(this.pos++);
	}

	/**
	 * Only bare words and symbols match, case-insensitively; a quoted "FROM" or 'FROM' never
	 * counts as the keyword.
	 */
	private boolean peek(String word) {
		int t = type();
		return (t == IDENT || t == SYMBOL) && text().equalsIgnoreCase(word);
	}

	private boolean peekAt(int offset, String word) {
		// Offsets past the end are clamped to the END sentinel, which never matches a word.
		Object[] t = this.tokens.get(Math.min(this.pos + offset, this.tokens.size() - 1));
		return ((Integer) t[0] == IDENT || (Integer) t[0] == SYMBOL) && ((String) t[1]).equalsIgnoreCase(word);
	}

	private boolean accept(String word) {
		if (peek(word)) {
			this.pos++;
			return true;
		}
		return false;
	}

	private void expect(String word) throws BigQueryException {
		if (!accept(word)) {
			throw error("Expected " + word + " but found " + (type() == END ? "end of statement" : text()));
		}
	}

	private BigQueryException error(String message) {
		return new BigQueryException("GoogleBigQuery", "Malformed SQL: " + message);
	}

	private boolean isReserved() {
		// Non-name tokens count as reserved and quoted names never do, so a quoted reserved word
		// can still be an alias or a column.
		if (type() != IDENT) {
			return type() != QUOTED;
		}
		for (String r : RESERVED) {
			if (r.equalsIgnoreCase(text())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a bare or quoted name without its quotes; strings, numbers and symbols are rejected.
	 */
	private String identifier() throws BigQueryException {
		if (type() == IDENT || type() == QUOTED) {
			return (String) next()[1];
		}
		throw error("Expected a name but found " + (type() == END ? "end of statement" : text()));
	}

	/**
	 * [project.][dataset.]table; a backtick-quoted part may hold the dots itself.
	 */
	private SchemaMapping tableName() throws BigQueryException {
		List<String> parts = new ArrayList<>();
		do {
			// The token is captured before identifier() advances, so its quote char can still be
			// checked.
			Object[] t = this.tokens.get(this.pos);
			String part = identifier();
			// Only a backtick name is split on dots: `proj.ds.tbl` gives three parts, while "a.b"
			// or [a.b] stays one part.
			if (Character.valueOf('`').equals(t[2])) {
				for (String s : part.split("\\.")) {
					parts.add(s);
				}
			} else {
				parts.add(part);
			}
		} while (accept("."));
		int n = parts.size();
		// More than project, dataset and table is rejected, counting the pieces split out of
		// backtick names.
		if (n > 3) {
			throw error("Too many parts in table name " + String.join(".", parts));
		}
		// Parts fill from the right: one part is a table alone, two are dataset.table, three are
		// project.dataset.table.
		return new SchemaMapping(n == 3 ? parts.get(0) : null, n >= 2 ? parts.get(n - 2) : null, parts.get(n - 1));
	}

	/**
	 * An alias follows AS, or is a bare non-reserved name or any quoted name; the result is null
	 * when neither is there, and the token is left for the caller.
	 */
	private String alias() throws BigQueryException {
		if (accept("AS")) {
			return identifier();
		}
		if ((type() == IDENT || type() == QUOTED) && !isReserved()) {
			return identifier();
		}
		return null;
	}

	// ---- statements

	private BaseStatement statement() throws BigQueryException {
		// JDBC call escape {? = CALL proc(...)} or {CALL proc(...)}; the = is optional.
		if (accept("{")) {
			if (type() == PARAM) {
				next();
				this.context.nextParameter(); // the return value's marker keeps its JDBC index
			}
			accept("=");
			expect("CALL");
			ExecStatement exec = execCall();
			expect("}");
			return exec;
		}
		// SELECT is only peeked because select() expects the keyword itself, which lets insert()
		// reuse it for INSERT ... SELECT.
		if (peek("SELECT")) {
			return select();
		}
		if (accept("INSERT")) {
			return insert();
		}
		if (accept("UPDATE")) {
			return update();
		}
		if (accept("DELETE")) {
			return delete();
		}
		if (accept("MERGE")) {
			return merge();
		}
		// CREATE TABLE t (c1 type, c2 type): each column becomes a ColumnDefinition argument, and
		// at least one is required.
		if (accept("CREATE")) {
			expect("TABLE");
			DdlStatement create = new DdlStatement(StatementType.CREATE_TABLE, tableName());
			expect("(");
			do {
				create.getArguments().add(columnDefinition());
			} while (accept(","));
			expect(")");
			return create;
		}
		// ALTER TABLE t either renames (RENAME TO n) or adds columns, each clause being ADD
		// [COLUMN] name type, separated by commas.
		if (accept("ALTER")) {
			expect("TABLE");
			SchemaMapping table = tableName();
			if (accept("RENAME")) {
				expect("TO");
				return rename(table);
			}
			DdlStatement alter = new DdlStatement(StatementType.ALTER_TABLE, table);
			do {
				expect("ADD");
				accept("COLUMN");
				alter.getArguments().add(columnDefinition());
			} while (accept(","));
			return alter;
		}
		if (accept("DROP")) {
			expect("TABLE");
			return new DdlStatement(StatementType.DROP_TABLE, tableName());
		}
		// RENAME [TABLE] a TO b gives the same node as ALTER TABLE a RENAME TO b.
		if (accept("RENAME")) {
			accept("TABLE");
			SchemaMapping table = tableName();
			expect("TO");
			return rename(table);
		}
		// EXEC, EXECUTE and CALL all lead to the same procedure-call form.
		if (accept("EXEC") || accept("EXECUTE") || accept("CALL")) {
			return execCall();
		}
		throw error("Unsupported statement " + text());
	}

	private BaseStatement rename(SchemaMapping table) throws BigQueryException {
		RenameTableStatement rename = new RenameTableStatement(table);
		// Only the table part of the new name is kept: RENAME a TO ds.b stores b as a constant
		// string.
		rename.getArguments().add(new ConstantArgument(new Value(tableName().getTable())));
		return rename;
	}

	private ColumnDefinition columnDefinition() throws BigQueryException {
		String name = identifier();
		return new ColumnDefinition(name, typeName());
	}

	/**
	 * A type name with its size when written: VARCHAR(20), NUMERIC(10, 2).
	 */
	private String typeName() throws BigQueryException {
		// Tokens inside the parentheses are appended without spaces or quotes, so NUMERIC(10, 2)
		// becomes NUMERIC(10,2); reaching END before ) fails.
		StringBuilder type = new StringBuilder(identifier());
		if (accept("(")) {
			type.append('(');
			while (!accept(")")) {
				if (type() == END) {
					throw error("Expected )");
				}
				type.append(next()[1]);
			}
			type.append(')');
		}
		return type.toString();
	}

	/**
	 * name [(args)] | name @p = v, ... | name v, ...
	 */
	private ExecStatement execCall() throws BigQueryException {
		// The procedure name may be dotted like a table and is kept as written through getName().
		ExecStatement exec = new ExecStatement(tableName().getName());
		boolean parens = accept("(");
		// Empty parentheses, or no parentheses with the statement ending here (END, ; or the
		// closing } of an escape), give a call with no arguments.
		if (parens && accept(")")) {
			return exec;
		}
		if (!parens && (type() == END || peek(";") || peek("}"))) {
			return exec;
		}
		do {
			// @p = v becomes an IdentifierArgument with no table, and any other argument is stored
			// as its bare expression; both forms may mix in one list.
			if (type() == NAMED) {
				String name = (String) next()[1];
				expect("=");
				exec.getArguments().add(new IdentifierArgument(null, name, expression()));
			} else {
				exec.getArguments().add(expression());
			}
		} while (accept(","));
		if (parens) {
			expect(")");
		}
		return exec;
	}

	/**
	 * Clauses are read in a fixed order and each is optional: columns, FROM with joins, WHERE,
	 * GROUP BY, ORDER BY, LIMIT, OFFSET; anything out of order is left for the caller, which
	 * reports it.
	 */
	private SelectQuery select() throws BigQueryException {
		expect("SELECT");
		SelectQuery q = new SelectQuery(this.context);
		q.setDistinct(accept("DISTINCT"));
		do {
			q.getColumns().add(selectItem());
		} while (accept(","));
		if (accept("FROM")) {
			// Only one table follows FROM; further tables come only through JOIN clauses, and each
			// of those needs an ON condition.
			SchemaMapping from = tableName();
			from.setAlias(alias());
			q.setFrom(from);
			for (JoinType type = joinType(); type != null; type = joinType()) {
				SchemaMapping joined = tableName();
				joined.setAlias(alias());
				JoinInfo join = new JoinInfo(type, joined);
				expect("ON");
				// The ON condition is parsed like a WHERE and then rewritten so that its
				// comparisons refer to their join.
				join.setCondition(joinCondition(condition(), join));
				// The link runs both ways: the joined table holds its JoinInfo, and the JoinInfo
				// holds the table.
				joined.setJoin(join);
				q.getJoins().add(joined);
			}
		}
		if (accept("WHERE")) {
			q.setWhere(condition());
		}
		if (accept("GROUP")) {
			expect("BY");
			do {
				q.getGroupBy().add(expression());
			} while (accept(","));
		}
		if (accept("ORDER")) {
			expect("BY");
			do {
				Expression e = expression();
				// With no direction the order is ascending; ASC is consumed only when DESC was not
				// seen.
				boolean desc = accept("DESC");
				if (!desc) {
					accept("ASC");
				}
				q.getOrderBy().add(new OrderByItem(e, desc));
			} while (accept(","));
		}
		if (accept("LIMIT")) {
			q.setLimit(integer());
			// LIMIT a, b is the offset-first form: LIMIT 10, 20 gives offset 10 and limit 20.
			if (accept(",")) {
				q.setOffset(q.getLimit());
				q.setLimit(integer());
			}
		}
		// A separate OFFSET after LIMIT replaces an offset given by the comma form.
		if (accept("OFFSET")) {
			q.setOffset(integer());
		}
		return q;
	}

	/**
	 * [INNER] JOIN, {LEFT | RIGHT | FULL} [OUTER] JOIN; null when no join follows.
	 */
	private JoinType joinType() throws BigQueryException {
		// Returns null without consuming anything only when no join keyword is present; a bare
		// JOIN means INNER, and OUTER is read only after LEFT, RIGHT or FULL.
		JoinType type = accept("INNER") ? JoinType.INNER : accept("LEFT") ? JoinType.LEFT : accept("RIGHT") ? JoinType.RIGHT
				: accept("FULL") ? JoinType.FULL : null;
		if (type == null && !peek("JOIN")) {
			return null;
		}
		if (type != null && type != JoinType.INNER) {
			accept("OUTER");
		}
		expect("JOIN");
		return type == null ? JoinType.INNER : type;
	}

	/**
	 * The ON condition with its comparisons as JoinPredicates of the join.
	 */
	private static Predicate joinCondition(Predicate p, JoinInfo join) {
		// AND/OR trees are rebuilt with each side converted recursively, so a = b AND c > 1 gives
		// two JoinPredicates.
		if (p instanceof BinaryPredicate) {
			BinaryPredicate b = (BinaryPredicate) p;
			return new BinaryPredicate(joinCondition(b.getLeft(), join), b.getOperator(), joinCondition(b.getRight(), join));
		}
		// Only objects of exactly the LeafPredicate class with a right operand become
		// JoinPredicates; IS NULL tests, which have no right side, and subclasses are returned
		// unchanged.
		if (p.getClass() == LeafPredicate.class && ((LeafPredicate) p).getRight() != null) {
			LeafPredicate l = (LeafPredicate) p;
			return new JoinPredicate(l.getLeft(), l.getOperator(), l.getRight(), join);
		}
		return p;
	}

	/**
	 * Only a NUMBER token that fits an int is allowed: 1.5 or a value above Integer.MAX_VALUE
	 * gives Expected a whole number, and a ? marker is not accepted.
	 */
	private int integer() throws BigQueryException {
		if (type() != NUMBER) {
			throw error("Expected a number but found " + text());
		}
		try {
			return Integer.parseInt((String) next()[1]);
		} catch (NumberFormatException e) {
			throw error("Expected a whole number");
		}
	}

	private SelectItem selectItem() throws BigQueryException {
		if (accept("*")) {
			return new StarItem(null);
		}
		// Lookahead for name . * catches t.* before expression() would read t as a column and then
		// fail on the *.
		if ((type() == IDENT || type() == QUOTED) && peekAt(1, ".") && peekAt(2, "*")) {
			String qualifier = identifier();
			this.pos += 2;
			return new StarItem(qualifier);
		}
		Expression e = expression();
		String alias = alias();
		// A plain column reference carries its own alias and is the select item itself; any other
		// expression is wrapped together with its alias, which may be null.
		if (e instanceof ColumnReference && e.getClass() == ColumnReference.class) {
			((ColumnReference) e).setAlias(alias);
			return (ColumnReference) e;
		}
		return new SelectItem(e, alias);
	}

	private InsertStatement insert() throws BigQueryException {
		// INTO is optional, and the column list is read only when ( follows the table name.
		accept("INTO");
		InsertStatement ins = new InsertStatement(this.context);
		ins.setTable(tableName());
		if (accept("(")) {
			ins.getColumns().addAll(columnList());
		}
		// Each VALUES row becomes one array, so VALUES (1, 2), (3, 4) gives two rows of two
		// expressions.
		if (accept("VALUES")) {
			do {
				expect("(");
				List<Expression> row = new ArrayList<>();
				do {
					row.add(expression());
				} while (accept(","));
				expect(")");
				ins.getValues().add(row.toArray(new Expression[0]));
			} while (accept(","));
		} else {
			// Without VALUES the rest must be a SELECT, which select() enforces by expecting that
			// keyword.
			ins.setSelect(select());
		}
		return ins;
	}

	/**
	 * c1, c2, ...) -- the opening parenthesis is already read.
	 */
	private ArgumentList<SelectItem> columnList() throws BigQueryException {
		ArgumentList<SelectItem> cols = new ArgumentList<>();
		do {
			// Each column is a single name stored as an IdentifierArgument.
			cols.add(new IdentifierArgument(identifier()));
		} while (accept(","));
		expect(")");
		return cols;
	}

	private UpdateStatement update() throws BigQueryException {
		SchemaMapping table = tableName();
		UpdateStatement upd = new UpdateStatement(table);
		// UPDATE t (c1, c2) SELECT ... is the bulk form: it stores the columns and the query as
		// the source and reads no SET or WHERE.
		if (accept("(")) {
			upd.getColumns().addAll(columnList());
			upd.setSource(select());
			return upd;
		}
		upd.getAssignments().addAll(assignments(table));
		if (accept("WHERE")) {
			upd.setWhere(condition());
		}
		return upd;
	}

	/**
	 * SET [t.]c = v, ... of the table.
	 */
	private ArgumentList<IdentifierArgument> assignments(SchemaMapping table) throws BigQueryException {
		expect("SET");
		ArgumentList<IdentifierArgument> set = new ArgumentList<>();
		do {
			// A qualifier before the column is read and dropped: SET t.c = 1 and SET c = 1 give
			// the same assignment, tied to the table passed in.
			String column = identifier();
			if (accept(".")) {
				column = identifier();
			}
			expect("=");
			set.add(new IdentifierArgument(table, column, expression()));
		} while (accept(","));
		return set;
	}

	private DeleteStatement delete() throws BigQueryException {
		// FROM is optional; with no WHERE the node has neither a condition nor a source.
		accept("FROM");
		DeleteStatement del = new DeleteStatement(tableName());
		if (accept("WHERE")) {
			// WHERE EXISTS takes a SELECT, with or without parentheses, as the bulk-delete source
			// instead of a condition.
			if (accept("EXISTS")) {
				boolean parens = accept("(");
				del.setSource(select());
				if (parens) {
					expect(")");
				}
			} else {
				del.setWhere(condition());
			}
		}
		return del;
	}

	private MergeStatement merge() throws BigQueryException {
		accept("INTO");
		MergeStatement m = new MergeStatement(this.context);
		// Target and source are each a single table name with an optional alias, read the same way
		// as a FROM table.
		SchemaMapping target = tableName();
		target.setAlias(alias());
		m.setTarget(target);
		expect("USING");
		SchemaMapping source = tableName();
		source.setAlias(alias());
		m.setSource(source);
		expect("ON");
		m.setCondition(condition());
		// Any number of WHEN clauses may follow; each adds one action, kept in the order written.
		while (accept("WHEN")) {
			// NOT turns the clause into NOT MATCHED, which allows only INSERT; MATCHED allows
			// UPDATE SET or DELETE.
			boolean matched = !accept("NOT");
			expect("MATCHED");
			expect("THEN");
			if (matched && accept("UPDATE")) {
				// The assignments are tied to the target table.
				m.getActions().add(new UpdateClause(assignments(target)));
			} else if (matched) {
				expect("DELETE");
				m.getActions().add(new DeleteClause());
			} else {
				expect("INSERT");
				ArgumentList<SelectItem> cols = new ArgumentList<>();
				// The INSERT column list is optional and cols stays empty without it; exactly one
				// VALUES row is read.
				if (accept("(")) {
					cols = columnList();
				}
				expect("VALUES");
				expect("(");
				ArgumentList<Expression> values = new ArgumentList<>();
				do {
					values.add(expression());
				} while (accept(","));
				expect(")");
				m.getActions().add(new InsertClause(cols, values));
			}
		}
		return m;
	}

	// ---- conditions and expressions: OR < AND < NOT < comparison < + - || < * / % < unary < primary

	private Predicate condition() throws BigQueryException {
		return asPredicate(orExpression());
	}

	private Predicate asPredicate(Expression e) throws BigQueryException {
		// Nodes that are already predicates pass through; in WHERE active OR x = 1 only active is
		// wrapped, as active = TRUE.
		if (e instanceof Predicate) {
			return (Predicate) e;
		}
		// a bare boolean operand (a column, a constant TRUE) is its own condition
		return new LeafPredicate(e, ComparisonOperator.EQUAL, new ConstantArgument(new Value(Boolean.TRUE)));
	}

	private Expression orExpression() throws BigQueryException {
		// Left-associative: a OR b OR c becomes (a OR b) OR c, and AND binds tighter because each
		// operand is a full andExpression.
		Expression left = andExpression();
		while (accept("OR")) {
			left = new BinaryPredicate(asPredicate(left), LogicalOperator.Or, asPredicate(andExpression()));
		}
		return left;
	}

	private Expression andExpression() throws BigQueryException {
		Expression left = notExpression();
		// Each side is forced into a predicate, so in a AND 1 the 1 becomes 1 = TRUE.
		while (accept("AND")) {
			left = new BinaryPredicate(asPredicate(left), LogicalOperator.And, asPredicate(notExpression()));
		}
		return left;
	}

	private Expression notExpression() throws BigQueryException {
		// NOT applies to a whole comparison and may repeat: NOT NOT x gives two nested
		// NotPredicates.
		if (accept("NOT")) {
			return not(notExpression());
		}
		return comparison();
	}

	private Predicate not(Expression e) throws BigQueryException {
		return new NotPredicate(null, asPredicate(e), null, false);
	}

	private Expression comparison() throws BigQueryException {
		Expression left = additive();
		// IS [NOT] NULL gives a leaf with no right operand.
		if (accept("IS")) {
			boolean not = accept("NOT");
			expect("NULL");
			return new LeafPredicate(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null);
		}
		// A NOT here belongs to a following LIKE, IN or BETWEEN and wraps the result in a
		// NotPredicate.
		boolean not = accept("NOT");
		if (accept("LIKE")) {
			LeafPredicate like = new LeafPredicate(left, ComparisonOperator.LIKE, additive());
			return not ? not(like) : like;
		}
		if (accept("IN")) {
			expect("(");
			ArgumentList<Expression> list = new ArgumentList<>();
			do {
				list.add(expression());
			} while (accept(","));
			expect(")");
			// IN (a, b, c) keeps its items, in order, in one leaf.
			LeafPredicate in = new LeafPredicate(left, list);
			return not ? not(in) : in;
		}
		if (accept("BETWEEN")) {
			// Bounds are read at the additive level so the AND between them is not taken as a
			// logical AND: x BETWEEN 1 AND 2 AND y gives (x >= 1 AND x <= 2) AND y.
			Expression low = additive();
			expect("AND");
			Expression high = additive();
			// The same left expression object is shared by both comparisons.
			Predicate between = new BinaryPredicate(new LeafPredicate(left, ComparisonOperator.GREATER_EQUAL, low), LogicalOperator.And,
					new LeafPredicate(left, ComparisonOperator.LESS_EQUAL, high));
			return not ? not(between) : between;
		}
		// A NOT that is followed by none of LIKE, IN or BETWEEN fails here, since IS NOT was
		// already handled above.
		if (not) {
			throw error("Expected LIKE, IN or BETWEEN after NOT");
		}
		// At most one comparison operator is read, and both operands are additive expressions, so
		// a + 1 > b * 2 compares the two arithmetic results.
		if (type() == SYMBOL) {
			ComparisonOperator op = null;
			switch (text()) {
				case "=": op = ComparisonOperator.EQUAL; break;
				case "<>": case "!=": op = ComparisonOperator.NOT_EQUAL; break;
				case "<": op = ComparisonOperator.LESS_THAN; break;
				case "<=": op = ComparisonOperator.LESS_EQUAL; break;
				case ">": op = ComparisonOperator.GREATER_THAN; break;
				case ">=": op = ComparisonOperator.GREATER_EQUAL; break;
				default: break;
			}
			if (op != null) {
				this.pos++;
				return new LeafPredicate(left, op, additive());
			}
		}
		// With no operator the bare operand is returned; callers wrap it as = TRUE only where a
		// condition is required.
		return left;
	}

	/**
	 * A full expression, conditions included (select items, function arguments, values).
	 */
	private Expression expression() throws BigQueryException {
		// Starts at the OR level, so SELECT a = b AS eq yields a predicate as the item's value.
		return orExpression();
	}

	private Expression additive() throws BigQueryException {
		// Left-associative loop: a - b - c is (a - b) - c, and || concatenation shares this level
		// with + and -.
		Expression left = multiplicative();
		while (true) {
			if (accept("+")) {
				left = new BinaryExpression(ArithmeticOperator.ADD, left, multiplicative());
			} else if (accept("-")) {
				left = new BinaryExpression(ArithmeticOperator.SUBTRACT, left, multiplicative());
			} else if (accept("||")) {
				left = new BinaryExpression(ArithmeticOperator.CONCAT, left, multiplicative());
			} else {
				return left;
			}
		}
	}

	private Expression multiplicative() throws BigQueryException {
		// Binds tighter than additive: in a + b * c the multiplication is built first.
		Expression left = unary();
		while (true) {
			if (accept("*")) {
				left = new BinaryExpression(ArithmeticOperator.MULTIPLY, left, unary());
			} else if (accept("/")) {
				left = new BinaryExpression(ArithmeticOperator.DIVIDE, left, unary());
			} else if (accept("%")) {
				left = new BinaryExpression(ArithmeticOperator.MODULO, left, unary());
			} else {
				return left;
			}
		}
	}

	private Expression unary() throws BigQueryException {
		// A minus directly on a number literal is folded: -5 becomes the constant -5 and -2.5 the
		// decimal -2.5; on anything else it becomes a NEGATE function call.
		if (accept("-")) {
			Expression e = unary();
			if (e instanceof ConstantArgument && e.getConstantValue().getType() == ValueType.NUMBER) {
				return number("-" + e.getConstantValue().asString("0"));
			}
			ArgumentList<Expression> args = new ArgumentList<>();
			args.add(e);
			return new FunctionExpression("NEGATE", args);
		}
		accept("+");
		return primary();
	}

	private static ConstantArgument number(String text) {
		// Text with no dot or exponent becomes a Long; when it overflows long, as
		// 99999999999999999999 does, the catch falls through and it becomes a BigDecimal, like
		// 1.50 or 1e3.
		if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
			try {
				return new ConstantArgument(new Value(Long.parseLong(text)));
			} catch (NumberFormatException e) {
				// falls through to a decimal
			}
		}
		return new ConstantArgument(new Value(new java.math.BigDecimal(text)));
	}

	private Expression primary() throws BigQueryException {
		int t = type();
		if (t == STRING) {
			return new ConstantArgument(new Value(next()[1]));
		}
		if (t == NUMBER) {
			return number((String) next()[1]);
		}
		if (t == PARAM) {
			// Each ? takes the next index from the shared context, so WHERE a = ? AND b = ? gives
			// indexes 0 and 1, or 1 and 2 after a JDBC return marker.
			next();
			return new ParameterArgument(this.context.nextParameter());
		}
		// Parentheses only group; their content is a full expression, conditions included.
		if (accept("(")) {
			Expression e = expression();
			expect(")");
			return e;
		}
		// NULL, TRUE, FALSE, CASE and name( are recognized only unquoted; a quoted name always
		// becomes a column.
		if (t == IDENT) {
			if (accept("NULL")) {
				return new ConstantArgument(new Value(null));
			}
			if (accept("TRUE")) {
				return new ConstantArgument(new Value(Boolean.TRUE));
			}
			if (accept("FALSE")) {
				return new ConstantArgument(new Value(Boolean.FALSE));
			}
			if (accept("CASE")) {
				return caseExpression();
			}
			// A bare name followed by ( is always a function call, never a column.
			if (peekAt(1, "(")) {
				return function();
			}
		}
		if (t == IDENT || t == QUOTED) {
			if (t == IDENT && isReserved()) {
				throw error("Unexpected " + text());
			}
			// Dotted names fill from the right: the last part is the column and up to three parts
			// before it form project, dataset and table, so t.c has table t and p.d.t.c fills all
			// three.
			List<String> parts = new ArrayList<>();
			parts.add(identifier());
			while (accept(".")) {
				parts.add(identifier());
			}
			int n = parts.size();
			SchemaMapping table = n == 1 ? null : new SchemaMapping(n >= 4 ? parts.get(n - 4) : null, n >= 3 ? parts.get(n - 3) : null, parts.get(n - 2));
			return new ColumnReference(table, parts.get(n - 1));
		}
		throw error("Unexpected " + (t == END ? "end of statement" : text()));
	}

	private Expression function() throws BigQueryException {
		String name = identifier();
		expect("(");
		ArgumentList<Expression> args = new ArgumentList<>();
		boolean distinct = false;
		// datePart stays -1 for other functions, so no argument position matches it.
		int datePart = -1;
		for (int i = 0; i < DATE_FUNCTIONS.length; i++) {
			if (DATE_FUNCTIONS[i].equalsIgnoreCase(name)) {
				datePart = DATE_PART_POSITIONS[i];
			}
		}
		// A lone * becomes a StarItem argument, as in COUNT(*), and no other argument is read.
		if (accept("*")) {
			args.add(new StarItem(null));
		} else if (!peek(")")) {
			// DISTINCT is read only before the first argument and is flagged on the whole call.
			distinct = accept("DISTINCT");
			do {
				// At the date-part position, a bare known unit name not followed by ( or . becomes
				// a DatePartArgument: DATEADD(day, 1, d) reads day as a unit, while DATEADD(x, 1,
				// d) reads x as a column.
				if (args.size() == datePart && type() == IDENT && !peekAt(1, "(") && !peekAt(1, ".") && isDatePartName(text())) {
					args.add(new DatePartArgument((String) next()[1]));
				} else {
					args.add(expression());
				}
				// CAST(x AS INT64) stores the target type as a string constant after the value, so
				// the call has the arguments x and 'INT64'.
				if ((name.equalsIgnoreCase("CAST") || name.equalsIgnoreCase("SAFE_CAST")) && accept("AS")) {
					args.add(new ConstantArgument(new Value(typeName())));
				}
			} while (accept(","));
		}
		expect(")");
		FunctionExpression f = new FunctionExpression(name, args);
		f.setDistinct(distinct);
		return f;
	}

	private static boolean isDatePartName(String s) {
		// Matched case-insensitively against full and abbreviated unit names.
		switch (s.toLowerCase()) {
			case "year": case "yy": case "yyyy": case "quarter": case "qq": case "q": case "month": case "mm": case "m":
			case "dayofyear": case "dy": case "y": case "day": case "dd": case "d": case "dayofmonth": case "week":
			case "wk": case "ww": case "weekday": case "dw": case "dayofweek": case "hour": case "hh": case "minute":
			case "mi": case "n": case "second": case "ss": case "s": case "millisecond": case "ms": case "microsecond":
			case "mcs": case "iso_week": case "isowk": case "isoww": case "isoweek": case "isoyear":
				return true;
			default:
				return false;
		}
	}

	/**
	 * CASE [operand] WHEN w THEN t ... [ELSE e] END becomes the function CASE(operand|NULL, w, t, ..., [e]).
	 */
	private Expression caseExpression() throws BigQueryException {
		ArgumentList<Expression> args = new ArgumentList<>();
		// The first argument is the simple-CASE operand, or a NULL constant for the searched form:
		// CASE WHEN a THEN 1 ELSE 0 END gives CASE(NULL, a, 1, 0).
		args.add(peek("WHEN") ? new ConstantArgument(new Value(null)) : expression());
		// WHEN/THEN pairs follow the first argument, so without ELSE the argument count is odd and
		// with ELSE it is even.
		while (accept("WHEN")) {
			args.add(expression());
			expect("THEN");
			args.add(expression());
		}
		if (accept("ELSE")) {
			args.add(expression());
		}
		expect("END");
		return new FunctionExpression("CASE", args);
	}
}
