/*
 * Maps the driver's type names to java.sql.Types codes and parses text values into matching Java
 * objects. sqlType is the only place names are matched, ignoring case: null counts as string and
 * an unknown name as VARCHAR. convert switches on the sqlType result, so an alias added there
 * works for both. Timestamps can be epoch seconds or date-time text, and toTicks turns either form
 * into the 100-nanosecond ticks DateTimeValue uses.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Base64;

/**
 * The driver's data type names (DataTypeName of a column row: string, long, double, boolean,
 * datetime, date, time, decimal, binary-base64, ...) as JDBC types, and a column's text value as the
 * Java value of its type.
 */
public class ResultTypes {

	public static int sqlType(String typeName) {
		switch (StringUtils.valueOrDefault(typeName, "string").toLowerCase()) {
		case "long": case "bigint": case "int64": return Types.BIGINT;
		case "int": case "integer": return Types.INTEGER;
		case "short": case "smallint": return Types.SMALLINT;
		case "double": case "float64": return Types.DOUBLE;
		case "float": case "real": return Types.REAL;
		case "boolean": case "bool": return Types.BOOLEAN;
		case "datetime": case "timestamp": return Types.TIMESTAMP;
		case "date": return Types.DATE;
		case "time": return Types.TIME;
		case "decimal": case "numeric": return Types.DECIMAL;
		case "binary-base64": case "binary": case "bytes": return Types.BINARY;
		default: return Types.VARCHAR;
		}
	}

	/** The value as its type's Java value (String, Long, Double, Boolean, Timestamp, Date, Time, BigDecimal, byte[]). */
	public static Object convert(String value, String typeName) throws BigQueryException {
		if (value == null)
			return null;
		// Any RuntimeException thrown while parsing is rethrown as a BigQueryException that names
		// the value and the type. This covers bad numbers, bad base64, short date text and
		// out-of-range seconds.
		try {
			switch (sqlType(typeName)) {
			// Typed values are trimmed before parsing, while VARCHAR and unknown types return the
			// text untouched, spaces included.
			case Types.BIGINT: return Long.valueOf(value.trim());
			case Types.INTEGER: return Integer.valueOf(value.trim());
			case Types.SMALLINT: return Short.valueOf(value.trim());
			case Types.DOUBLE: return Double.valueOf(value.trim());
			case Types.REAL: return Float.valueOf(value.trim());
			case Types.BOOLEAN: return Boolean.valueOf(value.trim());
			case Types.DECIMAL: return new BigDecimal(value.trim());
			case Types.BINARY: return Base64.getDecoder().decode(value.trim());
			// Only the first ten characters, the yyyy-MM-dd part, are parsed, so datetime text
			// also gives its date; shorter text throws.
			case Types.DATE: return java.sql.Date.valueOf(LocalDate.parse(value.trim().substring(0, 10)));
			case Types.TIME: // with its milliseconds (the scale a TIME column reports)
				// Time.valueOf drops fractions of a second, so the milliseconds are added back
				// from the nanoseconds. For example, 10:15:30.250 gives the milliseconds of
				// 10:15:30 plus 250.
				return new java.sql.Time(java.sql.Time.valueOf(LocalTime.parse(value.trim())).getTime() + LocalTime.parse(value.trim()).getNano() / 1000000);
			case Types.TIMESTAMP: return toTimestamp(value.trim());
			default: return value;
			}
		} catch (RuntimeException e) {
			throw new BigQueryException("GoogleBigQuery", "Cannot read the value '" + value + "' as " + typeName + ".", e);
		}
	}

	/** Epoch seconds (as BigQuery's REST API gives TIMESTAMP), or date and time text, with an optional zone. */
	private static java.sql.Timestamp toTimestamp(String value) {
		// A plain number, including exponent forms, is taken as epoch seconds.
		if (value.matches("-?[0-9.]+([eE][+-]?[0-9]+)?")) {
			BigDecimal seconds = new BigDecimal(value);
			// Seconds are turned into whole microseconds, rounding half up; for example, 1.5 gives
			// 1500000. longValueExact throws when the value is outside the long range.
			long micros = seconds.movePointRight(6).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
			// floorDiv and floorMod keep the nanosecond part non-negative before the epoch. For
			// example, -1.5 gives -1500000 micros, which becomes second -2 plus 500000000 ns.
			return java.sql.Timestamp.from(Instant.ofEpochSecond(Math.floorDiv(micros, 1000000L), Math.floorMod(micros, 1000000L) * 1000L));
		}
		// A space separator becomes T so the java.time parsers accept it. A trailing " UTC" then
		// reads "TUTC" and is replaced by Z.
		String text = value.replace(' ', 'T');
		if (text.endsWith("TUTC"))
			text = text.substring(0, text.length() - 4) + "Z";
		// Text ending in Z or a ±hh:mm offset is read as an instant. Text without a zone goes to
		// Timestamp.valueOf, which reads it in the JVM's default zone.
		if (text.endsWith("Z") || text.matches(".*[+-][0-9]{2}:[0-9]{2}$"))
			return java.sql.Timestamp.from(java.time.OffsetDateTime.parse(text).toInstant());
		return java.sql.Timestamp.valueOf(LocalDateTime.parse(text));
	}

	/** A timestamp or date value as .NET-style ticks (100 ns since 0001-01-01 UTC), as DateTimeValue takes them. */
	public static long toTicks(String value) {
		// Blank text gives 0 ticks.
		if (StringUtils.isBlank(value))
			return 0L;
		// Numeric text is passed through BigQueryIntervalUtil.normalizeTimestamp, and the result
		// is parsed as the tick count; if that fails, the count is 0.
		if (value.trim().matches("-?[0-9.]+([eE][+-]?[0-9]+)?"))
			return StringUtils.parseLong(BigQueryIntervalUtil.normalizeTimestamp(value.trim()), 0L);
		try {
			// A ten-character value is a date, taken at UTC midnight; longer text goes through
			// toTimestamp.
			Instant instant = value.trim().length() == 10 ? LocalDate.parse(value.trim()).atStartOfDay(java.time.ZoneOffset.UTC).toInstant()
					: toTimestamp(value.trim()).toInstant();
			// Adds the seconds times 10000000 and the nanoseconds divided by 100 to the epoch
			// offset. For example, one second and 500 ns after the epoch add 10000005.
			return DateTimeValue.EPOCH_TICKS + instant.getEpochSecond() * 10000000L + instant.getNano() / 100;
		} catch (RuntimeException e) {
			// Text that cannot be parsed is tried as a plain long, and gives 0 if that fails too.
			return StringUtils.parseLong(value, 0L);
		}
	}
}
