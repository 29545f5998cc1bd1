/*
 * Checks how SQL function calls turn into BigQuery SQL text. Each expression is parsed inside a
 * one-column SELECT, and its select item is written back by SqlExpressionWriter. The cases are
 * grouped by function family and compared as exact strings, so spacing, backtick quoting and the
 * added casts all matter.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Function calls as the driver writes them for BigQuery: parsed, then translated. */
class BigQueryFunctionTranslatorTest {

	private static String bq(String expression) throws Exception {
		// Wrapping the expression in SELECT ... FROM t lets the full parser run. Only the first
		// select item is written, so each call tests a single expression.
		SelectItem item = SqlParser.parse("SELECT " + expression + " FROM t").getSelect().getColumns().get(0);
		return new SqlExpressionWriter(new TypeNameMapper()).write(item);
	}

	@Test
	void datePartFunctions() throws Exception {
		assertEquals("EXTRACT(YEAR FROM CAST(`d` AS DATETIME))", bq("YEAR(d)"));
		assertEquals("DATETIME_ADD(CAST(`d` AS DATETIME), INTERVAL CAST(2 AS INT64) MONTH)", bq("DATEADD(mm, 2, d)"));
		// DATETIME_DIFF takes the end first, so DATEDIFF(a, b) is b minus a; dayofyear counts as
		// DAY.
		assertEquals("DATETIME_DIFF(CAST(`b` AS DATETIME), CAST(`a` AS DATETIME), DAY)", bq("DATEDIFF(dayofyear, a, b)"));
		assertEquals("EXTRACT(WEEK(SUNDAY) FROM CAST(`d` AS DATETIME))", bq("DATEPART(wk, d, 'SUNDAY')"));
		assertEquals("date_trunc(`d`,MONTH)", bq("DATE_TRUNC(d, MONTH)"));
		// An unknown date part is refused rather than written through.
		assertThrows(BigQueryException.class, () -> bq("DATEPART(fortnight, d)"));
	}

	@Test
	void stringFunctions() throws Exception {
		assertEquals("CONCAT(CAST(`a` AS STRING), '1', 'x')", bq("CONCAT(a, 1, 'x')"));
		// A + with a string literal becomes CONCAT, with each side cast to STRING.
		assertEquals("CONCAT(CAST(`a` AS STRING), CAST('-' AS STRING))", bq("a + '-'"));
		// LOCATE takes the needle first, INSTR the haystack
		assertEquals("INSTR(CAST(`s` AS STRING), CAST('b' AS STRING))", bq("LOCATE('b', s)"));
		assertEquals("LEFT(CAST(`s` AS STRING), CAST(2 AS INT64))", bq("LEFT(s, 2)"));
		// The 'trailing' argument selects RTRIM, and the trim characters come before the source
		// string in the call.
		assertEquals("RTRIM(CAST(`s` AS STRING), CAST('x' AS STRING))", bq("TRIM('trailing', 'x', s)"));
		// not translated: written as called
		assertEquals("UPPER(`s`)", bq("UPPER(s)"));
		// LEFT with one argument fails translation instead of being written as called.
		assertThrows(BigQueryException.class, () -> bq("LEFT(s)"));
	}

	@Test
	void castsFoldConstants() throws Exception {
		assertEquals("DATE '2020-01-02'", bq("CAST('2020-01-02' AS DATE)"));
		// Constant casts fold to literals. TRUE gives 1, and 3000000000 stays exact even though it
		// is above the int limit of 2147483647.
		assertEquals("1", bq("CAST(TRUE AS INTEGER)"));
		assertEquals("3000000000", bq("CAST(3000000000 AS BIGINT)"));
		assertEquals("'5'", bq("CAST(5 AS VARCHAR)"));
		assertEquals("'2.5'", bq("CAST(2.5 AS VARCHAR)"));
		assertEquals("CAST(`a` AS FLOAT64)", bq("CAST(a AS DOUBLE)"));
		assertEquals("SAFE_CAST(`a` AS INT64)", bq("SAFE_CAST(a AS BIGINT)"));
		// A boolean has no DATE form, so this cast is refused.
		assertThrows(BigQueryException.class, () -> bq("CAST(TRUE AS DATE)"));
	}

	@Test
	void mathAndConditionalFunctions() throws Exception {
		// SQRT is guarded, so a negative x yields NULL.
		assertEquals("(CASE WHEN `x` < 0 THEN NULL ELSE SQRT(`x`) END)", bq("SQRT(x)"));
		assertEquals("STDDEV_POP(`x`)", bq("STDEVP(x)"));
		assertEquals("COUNT(DISTINCT `x`)", bq("COUNT(DISTINCT x)"));
		assertEquals("IF(`a` > 1, 'y', 'n')", bq("IIF(a > 1, 'y', 'n')"));
		// EXPR(op, a, b) writes a parenthesised infix expression with op between the operands.
		assertEquals("(`a` * 3)", bq("EXPR('*', a, 3)"));
	}
}
