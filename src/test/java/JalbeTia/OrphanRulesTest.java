/*
 * Exercises static conversion helpers and small rule classes one at a time: interval and timestamp
 * text in BigQuery forms, formatter classes looked up by name and instantiated reflectively, EDI
 * element validation reported through a callback, job id allocation under a limit, and the
 * execution mode chosen for each parsed statement. Expected values that depend on the machine's
 * time zone are computed from the system default zone, so the tests hold in any zone.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Interval and timestamp conversions, formatters, EDI validation and job ids. */
class OrphanRulesTest {
	@Test
	void intervalsAndTimestampsConvert() throws Exception {
		// The leading minus covers years and months only; days and time stay positive, and the
		// fraction is widened to six digits.
		assertEquals("P-1Y-2M3DT4H5M6.500000S", BigQueryIntervalUtil.formatIsoDuration("-1-2 3 4:5:6.5"));
		// The third argument counts microseconds: 3723000004 is 3723 seconds plus 4 microseconds,
		// that is 1:2:3.000004, with the sign carried on the hours.
		assertEquals("0-0 0 -1:2:3.000004", BigQueryIntervalUtil.formatInterval(0, 0, -3723000004L));
		// Seven fractional digits, one more than the six written above, are refused.
		assertThrows(BigQueryException.class, () -> BigQueryIntervalUtil.parseInterval("1:2:3.1234567"));
		// REST TIMESTAMP in exponent form and with a fraction, as ticks; then read back as "u"
		assertEquals("637355968000000000", BigQueryIntervalUtil.normalizeTimestamp("1.6E9"));
		String ticks = BigQueryIntervalUtil.normalizeTimestamp("1600000000.25");
		assertEquals("2020-09-13 12:26:40Z", DateTimeValue.fromTicks(Long.parseLong(ticks), true).format("u"));
		// Pattern "u" drops the quarter second that the six f digits of the custom pattern show.
		assertEquals("12:26:40.250000+00:00", DateTimeValue.fromTicks(Long.parseLong(ticks), true).format("HH:mm:ss.ffffffzzz"));
		// DATETIME text is local time made UTC, as .NET's ToUniversalTime does
		LocalDateTime local = LocalDateTime.of(2020, 9, 13, 12, 26, 40);
		// The expected value is built the same way: local seconds converted through the system
		// zone, shifted to year 1, times 10^7, plus 5000000 ticks for the half second.
		long expected = (local.atZone(ZoneId.systemDefault()).toEpochSecond() + 62135596800L) * 10000000L + 5000000L;
		assertEquals(expected, BigQueryIntervalUtil.parseDateTime("2020-09-13T12:26:40.5"));
		// Rearranged, getMillis is the UTC reading of the wall time minus the zone offset, so the
		// constructor takes its fields as local time.
		assertEquals(local.toEpochSecond(ZoneOffset.UTC) * 1000, new DateTimeValue(2020, 9, 13, 12, 26, 40).getMillis()
				+ ZoneId.systemDefault().getRules().getOffset(local).getTotalSeconds() * 1000L);
	}

	/**
	 * Resolves the prefixed key to a class, makes an instance through its no-argument constructor,
	 * and passes the first argument and the remaining settings separately to format.
	 */
	static String format(String key, String arg, String... settings) throws Exception {
		Class c = FormatterRegistry.lookupFormatter("RSSBUS.FORMATTERS." + key);
		return ((Formatter) c.getDeclaredConstructor().newInstance()).format(arg, settings);
	}

	@Test
	void formattersEvaluateTheirFunctions() throws Exception {
		assertEquals("he", format("SUBSTRING2", "hello", "0", "3"));
		// The year difference counts boundaries crossed, so one second across New Year gives 1.
		assertEquals("1", format("DATEDIFF2", "yy", "2023-12-31 23:59:59", "2024-01-01"));
		// One month after January 31 lands on the last day of February, the 29th in a leap year.
		assertEquals("2024-02-29 00:00:00", format("DATEADD2", "month", "1", "2024-01-31"));
		// Positions start at 1: "ter" begins at the third character of "interesting".
		assertEquals("3", format("PATINDEX", "%ter%", "interesting"));
		// Width 8 with 2 decimals rounds to 123.46 and pads on the left to eight characters.
		assertEquals("  123.46", format("STR", "123.456", "8", "2"));
		assertEquals("A261", format("SOUNDEX", "Ashcraft"));
		assertEquals("\"x\"", format("JSON_EXTRACT", "{\"a\": [1, {\"b\": \"x\"}]}", "$.a[1].b"));
		// The unary minus is read inside the subtraction: 2 * 7 - (-1) is 15.
		assertEquals("15", format("EXPR2", "2 * (3 + 4) - -1"));
		assertThrows(BigQueryException.class, () -> format("SQRT2", "-1"));
		assertNull(FormatterRegistry.lookupFormatter("rssbus.formatters.left"));
		assertNotNull(FormatterRegistry.lookupFormatter("JalbeTia.CapitalizingFormatter"));
	}

	@Test
	void elementCursorReportsRepetitionsAndMissingComponents() {
		ComplexSchema schema = new ComplexSchema("C040", "C040", false, 1,
				new SimpleSchema("C04001", "128", false, 1, "AN", 1, 3), new SimpleSchema("C04002", "127", true, 1, "AN", 1, 30));
		ElementCursor element = new ElementCursor(2, 4);
		element.reset(schema);
		element.setValueAt(1, "REF");
		element.addRepetition();
		// The callback records each error as code/elementError/line, the order in which the
		// expected strings read.
		List<String> errors = new ArrayList<String>();
		element.validate(new ValidationContext("in.edi", "ST/REF"), 3,
				(code, msg, file, path, segment, segmentError, elementError, line, position, index) -> errors.add(code + "/" + elementError + "/" + line));
		// too many repetitions, then C04001 empty in repetition 1 and missing in repetition 2
		assertEquals(List.of("32/12/3", "13/1/1", "13/1/3"), errors);
		// After the one added repetition, index 2 is out of reach and raises code 1022.
		assertEquals(1022, assertThrows(SslException.class, () -> element.setRepeatIndex(2)).getCode());
		StringBuilder out = new StringBuilder();
		element.appendTo(new OutputFormat(':'), false, out);
		// The empty first component still writes its separator, so REF follows the colon.
		assertEquals(":REF", out.toString());
	}

	@Test
	void jobRegistryTagsIdsAndKeepsTheLimit() {
		JobRegistry registry = new JobRegistry(() -> false);
		registry.setLimitB(1);
		// The first id handed out is 2, and with the limit at 1 a second allocation gives null
		// instead of an entry.
		JobEntry first = registry.allocate(false, true);
		assertEquals(2, first.id);
		assertNull(registry.allocate(false, true));
		assertTrue(registry.lookup(2) == first);
	}

	@Test
	void executionFlagsChooseTheModeOfOneCommand() throws Exception {
		SqlStatement select = SqlParser.parse("SELECT a FROM t");
		SqlStatement insert = SqlParser.parse("INSERT INTO t (a) VALUES (1)");
		SqlStatement page = SqlParser.parse("SELECT a FROM t LIMIT 10");
		// The flags are built in sorted mode, which a SELECT keeps and an INSERT turns into 0.
		ExecutionFlags flags = new ExecutionFlags(ExecutionFlags.MODE_SORTED);
		ConnectionProperties2 settings = new ConnectionProperties2();
		assertEquals(ExecutionFlags.MODE_SORTED, flags.computeMode(settings, () -> select));
		assertEquals(0, flags.computeMode(settings, () -> insert));
		flags.applyScanMode();
		assertEquals(3, flags.computeMode(settings, () -> select));
		// client paging: no LIMIT means no paging; MaxThreads 1 turns sorted mode off
		settings.set("ClientPagingMode", "true");
		// The connection wraps settings, and MaxThreads set on settings afterwards still takes
		// effect through it.
		ConnectionProperties4 connection = new ConnectionProperties4(settings, new java.util.HashMap<String, Object>());
		assertEquals(5, flags.computeMode(connection, () -> select));
		settings.set("MaxThreads", "1");
		assertEquals(0, flags.computeMode(connection, () -> page));
	}
}
