/*
 * Parses query, DML, DDL and procedure-call text with SqlParser.parse and checks three things
 * about the tree it returns: its shape through getters, its evaluation against maps standing for
 * rows through matches and evaluate, and the BigQuery text that SqlExpressionWriter writes back.
 * row builds those maps. bigQuery writes any statement with default project p and dataset d, so
 * unqualified table names come out as p.d.name. Bad input is expected to surface as
 * BigQueryException, from parse for malformed text and from matches for a missing column or
 * parameter.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The parse rules the query, DML, DDL and procedure paths rest on. */
class SqlParserTest {

	/**
	 * Builds a row map from alternating name and value arguments. An odd count ends in
	 * ArrayIndexOutOfBoundsException, a non-String name in ClassCastException, and a repeated name
	 * keeps its last value.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Parses and writes back in one step. Project p and dataset d fill whatever parts of a table
	 * name the SQL leaves out, so t becomes `p.d.t` and ds.t becomes `p.ds.t`.
	 */
	private static String bigQuery(String sql) throws Exception {
		SqlExpressionWriter w = new SqlExpressionWriter(new TypeNameMapper());
		w.setDefaultProject("p");
		w.setDefaultDataset("d");
		return w.writeStatement(SqlParser.parse(sql).getStatement());
	}

	@Test
	void precedenceAndThreeValuedLogic() throws Exception {
		// AND binds tighter than OR, NOT tighter than AND, * tighter than +
		Predicate w = SqlParser.parse("SELECT * FROM Datasets WHERE a = 1 OR b = 2 AND NOT c + 1 * 2 = 5").getSelect().getWhere();
		// An Or at the top shows that a = 1 stands alone and that b = 2 AND NOT ... forms the
		// right operand.
		assertTrue(w instanceof BinaryPredicate && ((BinaryPredicate) w).getOperator() == LogicalOperator.Or);
		// a = 1 by itself makes the OR true, whatever b and c hold.
		assertTrue(w.matches(row("a", 1, "b", 0, "c", 3), null));
		// Upper-case keys still match, so the row lookup ignores case. b = 2 holds and c + 1 * 2
		// is 1 + 2 = 3, not 5, so the NOT is true.
		assertTrue(w.matches(row("A", 0, "B", 2, "C", 1), null));
		// a = 0 fails and b = 2 holds, but c = 3 gives 3 + 2 = 5, so the NOT makes the AND false.
		assertFalse(w.matches(row("a", 0, "b", 2, "c", 3), null));
		// unknown: NULL = 1 is unknown, NOT unknown is unknown, unknown OR FALSE is no match
		Predicate n = SqlParser.parse("SELECT * FROM t WHERE NOT (a = 1) OR a IS NULL AND b LIKE 'x_%'").getSelect().getWhere();
		// With a NULL, NOT (a = 1) is unknown, but a IS NULL is true and 'xyz' fits x_% (x, one
		// character, then anything), so the OR is true.
		assertTrue(n.matches(row("a", null, "b", "xyz"), null));
		// 'x' has no character left for the _, so the right side is false, and unknown OR false is
		// no match.
		assertFalse(n.matches(row("a", null, "b", "x"), null));
		// a = 1 makes NOT (a = 1) false and a IS NULL false, so both sides fail.
		assertFalse(n.matches(row("a", 1, "b", "xyz"), null));
		// The writer puts parentheses around each AND and OR node, so the output text shows the
		// tree the parser built.
		assertEquals("SELECT * FROM `p.d.t` WHERE ((NOT `a` = 1) OR (`a` IS NULL AND `b` LIKE 'x_%'))",
				bigQuery("SELECT * FROM t WHERE NOT (a = 1) OR a IS NULL AND b LIKE 'x_%'"));
		// a missing column is an error, not a silent no-match
		assertThrows(BigQueryException.class, () -> n.matches(row("b", "x"), null));
	}

	@Test
	void quotingAndTableNames() throws Exception {
		// Brackets, double quotes, backticks and single quotes are all accepted. A doubled quote
		// inside the same kind of quote stands for one quote, so the second column is named x"y
		// and the literal is it's.
		SelectQuery q = SqlParser.parse("SELECT [my col], \"x\"\"y\", `z` AS `Z z`, 'it''s' FROM `proj.ds.tab` t").getSelect();
		// The three-part backtick name splits on its dots into project, dataset and table, and the
		// trailing t is taken as an alias without AS.
		assertEquals("proj", q.getTableRef().getProject());
		assertEquals("ds", q.getTableRef().getDataset());
		assertEquals("tab", q.getTableRef().getTable());
		assertEquals("t", q.getTableRef().getAlias());
		assertEquals("my col", q.getColumns().get(0).getName());
		assertEquals("x\"y", q.getColumns().get(1).getName());
		assertEquals("Z z", q.getColumns().get(2).getName());
		// This writer has no defaults, so the table name stays as written. Every identifier comes
		// back in backticks, and the quote inside the string is escaped with a backslash instead
		// of doubled.
		assertEquals("SELECT `my col`, `x\"y`, `z` AS `Z z`, 'it\\'s' FROM `proj.ds.tab` `t`",
				new SqlExpressionWriter(new TypeNameMapper()).writeSelect(q));
		// Two bracketed parts are read as dataset then table, and the space inside the brackets
		// stays part of the name.
		SchemaMapping two = SqlParser.parse("SELECT * FROM [ds].[a b]").getSelect().getTableRef();
		assertEquals("ds", two.getDataset());
		assertEquals("a b", two.getTable());
		// The #TEMP suffix stays part of the table name.
		assertEquals("Orders#TEMP", SqlParser.parse("SELECT * FROM Orders#TEMP").getSelect().getTableName());
	}

	@Test
	void joinsCarryTheirKindAndOnCondition() throws Exception {
		// Each ON condition runs until the next join keyword, so c.ok = ? becomes part of the
		// first join's AND and not a WHERE.
		SelectQuery q = SqlParser.parse("SELECT o.name, c.who FROM orders o INNER JOIN ds.cust AS c ON o.id = c.oid AND c.ok = ? "
				+ "LEFT OUTER JOIN `p2.ds2.x` ON x.k = o.k RIGHT JOIN y ON y.k = o.k FULL JOIN z ON z.k = o.k JOIN w ON w.k = o.k").getSelect();
		assertEquals("o", q.getTableRef().getAlias());
		SchemaMapping cust = q.getJoins().get(0);
		assertEquals("ds", cust.getDataset());
		assertEquals("c", cust.getAlias());
		assertEquals(JoinType.INNER, cust.getJoin().getType());
		BinaryPredicate on = (BinaryPredicate) cust.getJoin().getCondition();
		// Every comparison inside an ON becomes a JoinPredicate linked to the JoinInfo of the join
		// that owns the condition, not a plain leaf.
		assertTrue(on.getLeft() instanceof JoinPredicate && ((JoinPredicate) on.getLeft()).getJoin() == cust.getJoin());
		assertTrue(on.getRight() instanceof JoinPredicate);
		assertEquals("p2", q.getJoins().get(1).getProject());
		// A bare JOIN is recorded as INNER. LEFT OUTER, RIGHT and FULL record only their side.
		String[] kinds = { "INNER", "LEFT", "RIGHT", "FULL", "INNER" };
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], q.getJoins().get(i).getJoin().getType().name());
		// q.toString() gives SQL that parses again. The writer spells each outer join as ... OUTER
		// JOIN and a bare JOIN as INNER JOIN, and a join that names its own project keeps it.
		assertEquals("SELECT `o`.`name`, `c`.`who` FROM `p.d.orders` `o` INNER JOIN `p.ds.cust` `c` ON (`o`.`id` = `c`.`oid` AND `c`.`ok` = ?) "
				+ "LEFT OUTER JOIN `p2.ds2.x` ON `x`.`k` = `o`.`k` RIGHT OUTER JOIN `p.d.y` ON `y`.`k` = `o`.`k` "
				+ "FULL OUTER JOIN `p.d.z` ON `z`.`k` = `o`.`k` INNER JOIN `p.d.w` ON `w`.`k` = `o`.`k`", bigQuery(q.toString()));
		// In legacy mode table names come out in square brackets with a colon after the project,
		// while column references keep their backticks.
		SqlExpressionWriter legacy = new SqlExpressionWriter(new TypeNameMapper());
		legacy.setDefaultProject("p");
		legacy.setDefaultDataset("d");
		legacy.setLegacy(true);
		assertEquals("SELECT * FROM [p:d.a] LEFT OUTER JOIN [p:d.b] ON `a`.`x` = `b`.`x`",
				legacy.writeSelect(SqlParser.parse("SELECT * FROM a LEFT JOIN b ON a.x = b.x").getSelect()));
		// Each of these fails to parse: a JOIN without ON, a side keyword without JOIN, and a JOIN
		// that is missing its table.
		for (String sql : new String[] { "SELECT * FROM a JOIN b", "SELECT * FROM a LEFT b ON a.x = b.x", "SELECT * FROM a INNER JOIN ON a.x = 1" })
			assertThrows(BigQueryException.class, () -> SqlParser.parse(sql), sql);
	}

	@Test
	void parametersAreNumberedInOrderAndStayMarkers() throws Exception {
		// Markers are counted in reading order. The ? after = is the first, the two inside IN are
		// the second and third, and the literal 'k' gets no number.
		SqlStatement s = SqlParser.parse("SELECT a FROM t WHERE a = ? AND b IN (?, 'k', ?) ORDER BY a DESC, b LIMIT 5 OFFSET 2");
		assertEquals(3, s.getParameterCount());
		SelectQuery q = s.getSelect();
		assertEquals(5, q.getLimit());
		assertEquals(2, q.getOffset());
		assertTrue(q.getOrderBy().get(0).isDescending());
		assertFalse(q.getOrderBy().get(1).isDescending());
		// The array holds the values in marker order. a = ? gets 7, and b IN (?, 'k', ?) gets y
		// and z, so b = z matches the third value.
		assertTrue(q.getWhere().matches(row("a", 7, "b", "z"), new Object[] {7, "y", "z"}));
		// With 8 as the first value, a = ? is false, so the AND fails whatever the IN gives.
		assertFalse(q.getWhere().matches(row("a", 7, "b", "z"), new Object[] {8, "y", "z"}));
		// Markers are written back as ?, never as the bound values.
		assertEquals("SELECT `a` FROM `p.d.t` WHERE (`a` = ? AND `b` IN (?, 'k', ?)) ORDER BY `a` DESC, `b` LIMIT 5 OFFSET 2",
				bigQuery(s.getSql()));
		// One value for three markers makes evaluation throw once it reaches a marker past the end
		// of the array: a = ? passes with 7, and then the IN needs value two.
		assertThrows(BigQueryException.class, () -> q.getWhere().matches(row("a", 7, "b", "z"), new Object[] {7}));
	}

	@Test
	void dmlStatements() throws Exception {
		// The table keeps its dataset prefix as written. Each VALUES row is stored as an
		// Expression[] in column order.
		InsertStatement ins = SqlParser.parse("INSERT INTO ds.t (a, b) VALUES (1, 'x'), (?, NULL)").getInsert();
		assertEquals("ds.t", ins.getTable().getName());
		assertEquals("b", ((SelectItem) ins.getColumns().get(1)).getName());
		assertEquals(2, ins.getValues().size());
		// NULL in a VALUES row is a constant of ValueType.NULL, not a marker or a missing value.
		assertEquals(ValueType.NULL, ((Expression[]) ins.getValues().get(1))[1].getConstantValue().getType());
		// INSERT ... SELECT keeps the query as its source instead of VALUES.
		assertEquals("t#TEMP", SqlParser.parse("INSERT INTO t SELECT a, b FROM t#TEMP").getInsert().getSource().getTableName());

		// SET items keep their order, and a ? on the right becomes a ParameterArgument.
		SqlStatement u = SqlParser.parse("UPDATE t SET a = a + 1, b = ? WHERE c = 2");
		assertEquals(StatementType.UPDATE, u.getType());
		assertEquals("b", u.getUpdate().getAssignments().get(1).getColumnName());
		assertTrue(u.getUpdate().getAssignments().get(1).getAssignedValue() instanceof ParameterArgument);
		assertTrue(u.getUpdate().getWhere().matches(row("c", 2), null));
		// A column list followed by SELECT takes its values from that query, and the listed
		// columns are kept in getColumns.
		UpdateStatement bulk = SqlParser.parse("UPDATE t (id, v) SELECT id, v FROM t#TEMP").getUpdate();
		assertEquals("t#TEMP", bulk.getSource().getTableName());
		assertEquals(2, bulk.getColumns().size());

		assertEquals("t", SqlParser.parse("DELETE FROM t WHERE a = 1").getStatement().getTableRef().getName());
		// EXISTS without parentheses takes the SELECT that follows as the DELETE's source.
		assertEquals("t#TEMP", SqlParser.parse("DELETE FROM t WHERE EXISTS SELECT id FROM t#TEMP").getDelete().getSource().getTableName());

		// BigQuery's DML text: a WHERE is required, so none becomes WHERE TRUE
		assertEquals("INSERT INTO `p.ds.t` (`a`, `b`) VALUES (1, 'x'), (?, NULL)", bigQuery("INSERT INTO ds.t (a, b) VALUES (1, 'x'), (?, NULL)"));
		// A SET value gets parentheses like any binary node, so a + 1 comes out as (`a` + 1).
		assertEquals("UPDATE `p.d.t` SET `a` = (`a` + 1), `b` = ? WHERE `c` = 2", bigQuery(u.getSql()));
		assertEquals("DELETE FROM `p.d.t` WHERE TRUE", bigQuery("DELETE FROM t"));
		// MERGE keeps its WHEN branches in order, including several WHEN MATCHED ones, and aliases
		// written without AS stay aliases.
		String merge = "MERGE ds.t T USING ds.s S ON T.id = S.id WHEN MATCHED THEN UPDATE SET v = S.v "
				+ "WHEN MATCHED THEN DELETE WHEN NOT MATCHED THEN INSERT (id, v) VALUES (S.id, S.v)";
		assertEquals("MERGE `p.ds.t` `T` USING `p.ds.s` `S` ON `T`.`id` = `S`.`id` WHEN MATCHED THEN UPDATE SET `v` = `S`.`v` "
				+ "WHEN MATCHED THEN DELETE WHEN NOT MATCHED THEN INSERT (`id`, `v`) VALUES (`S`.`id`, `S`.`v`)", bigQuery(merge));
		MergeStatement m = SqlParser.parse(merge).getMerge();
		// getTable gives only the table part, without the ds dataset.
		assertEquals("s", m.getSource().getTable());
		assertEquals(3, m.getActions().size());
		assertTrue(m.getActions().get(1) instanceof DeleteClause);
		// The third action is the WHEN NOT MATCHED insert, so isMatched is false for it.
		assertFalse(m.getActions().get(2).isMatched());
	}

	@Test
	void ddlAndProcedureStatements() throws Exception {
		BaseStatement create = SqlParser.parse("CREATE TABLE ds.t (id INTEGER, name VARCHAR(20))").getStatement();
		assertEquals(StatementType.CREATE_TABLE, create.getType());
		// getArguments holds one ColumnDefinition per column in declared order, and each type
		// keeps its length suffix as written.
		assertEquals("VARCHAR(20)", ((ColumnDefinition) create.getArguments().get(1)).getTypeName());
		BaseStatement alter = SqlParser.parse("ALTER TABLE ds.t ADD COLUMN c STRING").getStatement();
		// ADD COLUMN puts the new column first among the arguments.
		assertEquals("c", ((ColumnDefinition) alter.getArguments().get(0)).getName());
		assertEquals(StatementType.DROP_TABLE, SqlParser.parse("DROP TABLE ds.t").getType());
		// Both rename forms give a RenameTableStatement, with the new name as a constant first
		// argument.
		for (String sql : new String[] {"ALTER TABLE ds.t RENAME TO u", "RENAME TABLE ds.t TO u"}) {
			RenameTableStatement r = (RenameTableStatement) SqlParser.parse(sql).getStatement();
			assertEquals("ds.t", r.getTable().getName());
			assertEquals("u", ((Expression) r.getArguments().get(0)).getConstantValue().asString(null));
		}

		// Each @Name = value pair becomes an IdentifierArgument whose name has the @ removed.
		ExecStatement exec = SqlParser.parse("EXEC GetJob @JobId = 'j1', @Region = ?").getExec();
		assertEquals("GetJob", exec.getProcedureName());
		IdentifierArgument named = (IdentifierArgument) exec.getArguments().get(0);
		assertEquals("JobId", named.getColumnName());
		assertEquals("j1", named.getAssignedValue().getConstantValue().asString(null));
		// The JDBC escape form {call ...} parses to an ExecStatement, and each ? inside it counts
		// as a parameter.
		SqlStatement call = SqlParser.parse("{call GetJob(?, ?)}");
		assertEquals(2, call.getParameterCount());
		assertTrue(call.getExec().getArguments().get(1) instanceof ParameterArgument);
		SqlStatement returning = SqlParser.parse("{? = call GetJob(?)}");
		assertEquals(1, ((ParameterArgument) returning.getExec().getArguments().get(0)).getIndex());
	}

	@Test
	void caseIsEvaluatedByTheDriver() throws Exception {
		// A searched CASE tries its WHEN conditions in order and returns the THEN of the first one
		// that holds. With a = 5, a > 1 wins before a = 1 is tried.
		Expression searched = SqlParser.parse("SELECT CASE WHEN a > 1 THEN 'big' WHEN a = 1 THEN 'one' END FROM t").getSelect().getColumns().get(0);
		assertEquals("big", searched.evaluate(row("a", 5), null));
		assertEquals("one", searched.evaluate(row("a", 1), null));
		// When no branch matches and there is no ELSE, the result is null.
		assertNull(searched.evaluate(row("a", 0), null));
		Expression simple = SqlParser.parse("SELECT CASE a WHEN 1 THEN 'x' ELSE 'y' END FROM t").getSelect().getColumns().get(0);
		// A simple CASE compares a with each WHEN value. The string "1" matches the number 1, so
		// the comparison converts between them.
		assertEquals("x", simple.evaluate(row("a", "1"), null));
		// 2 matches no WHEN value, so the ELSE gives y.
		assertEquals("y", simple.evaluate(row("a", 2), null));
	}

	@Test
	void malformedSqlIsRejected() {
		// Each text breaks a different rule: an unclosed string, an empty select list, a WHERE
		// with nothing after it, an unknown statement word, a LIMIT that is not a number, and
		// three bare names in a row where only a name and an alias fit.
		for (String sql : new String[] {"SELECT a FROM t WHERE b = 'open", "SELECT FROM t", "SELECT a FROM t WHERE", "UPSERT t",
				"SELECT a FROM t LIMIT x", "SELECT a b c FROM t"}) {
			assertThrows(BigQueryException.class, () -> SqlParser.parse(sql), sql);
		}
	}
}
