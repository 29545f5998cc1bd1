/*
 * Stores a point in time as a tick count plus a kind flag and derives everything else from it.
 * toLocalDateTime and toTicks convert between ticks and wall-clock fields with a zero offset, and
 * only toUniversalTime and appendOffset consult the system zone. Values never change; a conversion
 * makes a new one.
 */
package JalbeTia;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * A date and time kept as .NET-style ticks: 100-nanosecond units since 0001-01-01 00:00, with a
 * kind telling whether the ticks are UTC, local time, or unspecified (read as local, as .NET
 * does). format takes .NET custom patterns (yyyy MM dd HH mm ss f..fffffff zzz, 'quoted' text)
 * and the standard "u" ("yyyy-MM-dd HH:mm:ssZ").
 */
public class DateTimeValue {
	/** Ticks at 1970-01-01 00:00. */
	static final long EPOCH_TICKS = 621355968000000000L;
	private static final int UNSPECIFIED = 0;
	private static final int UTC = 1;
	private static final int LOCAL = 2;
	/**
	 * For kinds other than UTC, the ticks encode local wall-clock fields, not an instant.
	 */
	private final long ticks;
	private final int kind;

	/**
	 * The current local time.
	 */
	public DateTimeValue() {
		// The current time is taken in the system zone and marked LOCAL.
		this(toTicks(LocalDateTime.now()), LOCAL);
	}

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
		// Builds the value from whole seconds, marked UNSPECIFIED; out-of-range fields make
		// LocalDateTime.of throw.
		this(toTicks(LocalDateTime.of(year, month, day, hour, minute, second)), UNSPECIFIED);
	}

	private DateTimeValue(long ticks, int kind) {
		this.ticks = ticks;
		this.kind = kind;
	}

	public static DateTimeValue fromTicks(long ticks, boolean utc) {
		// utc false gives UNSPECIFIED, not LOCAL.
		return new DateTimeValue(ticks, utc ? UTC : UNSPECIFIED);
	}

	public long getTicks() {
		return this.ticks;
	}

	/**
	 * Milliseconds since 1970-01-01 UTC of the instant this value stands for.
	 */
	public long getMillis() {
		// Converts to UTC first, then divides by 10000 ticks per millisecond. floorDiv rounds
		// down, so one tick before 1970 gives -1 ms, not 0.
		return Math.floorDiv(this.toUniversalTime().ticks - EPOCH_TICKS, 10000L);
	}

	/**
	 * A UTC value is returned as is; any other is read as local time and converted.
	 */
	public DateTimeValue toUniversalTime() {
		if (this.kind == UTC) {
			return this;
		}
		// The wall-clock fields are placed in the system default zone; in a gap or overlap, the
		// java.time zone rules pick the instant.
		Instant instant = this.toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant();
		return new DateTimeValue(toTicks(LocalDateTime.ofInstant(instant, ZoneOffset.UTC)), UTC);
	}

	public String format(String pattern) {
		if (pattern.equals("u")) {
			// The stored wall-clock fields are written as they are, with a literal Z; a non-UTC
			// value is not converted first.
			pattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
		}
		LocalDateTime t = this.toLocalDateTime();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			// n counts the run of identical characters starting at i, so "yyyy" is handled once
			// with n = 4.
			int n = 1;
			while (i + n < pattern.length() && pattern.charAt(i + n) == c) {
				n++;
			}
			switch (c) {
			case 'y':
				// One or two y give the year modulo 100, so 2005 gives "5" or "05"; three or more
				// give the full year padded to n digits.
				pad(sb, n <= 2 ? t.getYear() % 100 : t.getYear(), n == 1 ? 1 : n <= 2 ? 2 : n);
				break;
			case 'M':
				pad(sb, t.getMonthValue(), n);
				break;
			case 'd':
				pad(sb, t.getDayOfMonth(), n);
				break;
			case 'H':
				pad(sb, t.getHour(), n);
				break;
			case 'h':
				// On the 12-hour clock, hours 0 and 12 both show 12, and 13 shows 1.
				pad(sb, t.getHour() % 12 == 0 ? 12 : t.getHour() % 12, n);
				break;
			case 'm':
				pad(sb, t.getMinute(), n);
				break;
			case 's':
				pad(sb, t.getSecond(), n);
				break;
			case 'f':
				// The fraction of the second comes from the low seven digits of the ticks: 1234567
				// ticks past the second with "fff" gives "123". A run longer than seven prints
				// only seven digits.
				String fraction = String.format("%07d", this.ticks % 10000000L);
				sb.append(fraction, 0, Math.min(n, 7));
				break;
			case 'z':
				this.appendOffset(sb, n);
				break;
			case '\'':
			case '"':
				// Text up to the matching quote is copied, and n jumps past the closing quote; an
				// unclosed quote copies the rest of the pattern.
				int end = pattern.indexOf(c, i + 1);
				end = end < 0 ? pattern.length() : end;
				sb.append(pattern, i + 1, end);
				n = end + 1 - i;
				break;
			case '\\':
				if (i + 1 < pattern.length()) {
					sb.append(pattern.charAt(i + 1));
				}
				// A backslash copies the next character as it is; a trailing backslash writes
				// nothing.
				n = 2;
				break;
			default:
				for (int k = 0; k < n; k++) {
					sb.append(c);
				}
			}
			i += n;
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return this.format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * z is hours, zz two-digit hours, zzz +hh:mm; UTC values give +00:00.
	 */
	private void appendOffset(StringBuilder sb, int n) {
		int seconds = 0;
		if (this.kind != UTC) {
			seconds = ZoneId.systemDefault().getRules().getOffset(this.toLocalDateTime()).getTotalSeconds();
		}
		sb.append(seconds < 0 ? '-' : '+');
		seconds = Math.abs(seconds);
		// An offset of -19800 seconds gives "-5" for z, "-05" for zz and "-05:30" for zzz.
		pad(sb, seconds / 3600, n == 1 ? 1 : 2);
		if (n >= 3) {
			sb.append(':');
			pad(sb, seconds / 60 % 60, 2);
		}
	}

	private LocalDateTime toLocalDateTime() {
		long t = this.ticks - EPOCH_TICKS;
		// floorDiv and floorMod keep the nanoseconds non-negative before 1970: -1 tick becomes
		// second -1 plus 999,999,900 ns.
		return LocalDateTime.ofEpochSecond(Math.floorDiv(t, 10000000L), (int) Math.floorMod(t, 10000000L) * 100, ZoneOffset.UTC);
	}

	private static long toTicks(LocalDateTime t) {
		// Any part of the time below 100 ns is dropped.
		return t.toEpochSecond(ZoneOffset.UTC) * 10000000L + t.getNano() / 100 + EPOCH_TICKS;
	}

	private static void pad(StringBuilder sb, int value, int width) {
		String s = Integer.toString(value);
		// Pads on the left with zeros up to width; a longer number is written in full and never
		// cut.
		for (int k = s.length(); k < width; k++) {
			sb.append('0');
		}
		sb.append(s);
	}

	/**
	 * Reads "yyyy-MM-dd[ |T]HH:mm:ss[.f...]", a date alone or a time alone (on 0001-01-01); an offset
	 * or Z suffix makes a UTC value. Null when the text is none of these.
	 */
	public static DateTimeValue parse(String text) {
		// T becomes a space so both separators look alike for the checks below; the branches that
		// parse a date and time turn it back.
		String s = text.trim().replace('T', ' ');
		try {
			// A Z, or a ±hh:mm or ±hhmm after a digit, marks an offset; the instant is shifted to
			// UTC and kept as UTC. This check runs before the date-only and time-only checks.
			if (s.endsWith("Z") || s.matches(".*\\d[+-]\\d\\d:?\\d\\d$")) {
				java.time.OffsetDateTime o = java.time.OffsetDateTime.parse(s.replace(' ', 'T').replace("Z", "+00:00"));
				return new DateTimeValue(toTicks(o.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime()), UTC);
			}
			if (s.indexOf('-') < 0) {
				// With no dash, the text is read as a time of day: "13:45:10" becomes 0001-01-01
				// 13:45:10.
				return new DateTimeValue(toTicks(java.time.LocalTime.parse(s).atDate(java.time.LocalDate.of(1, 1, 1))), UNSPECIFIED);
			}
			if (s.indexOf(':') < 0) {
				// With no colon, the text is read as a date at midnight.
				return new DateTimeValue(toTicks(java.time.LocalDate.parse(s).atStartOfDay()), UNSPECIFIED);
			}
			return new DateTimeValue(toTicks(LocalDateTime.parse(s.replace(' ', 'T'))), UNSPECIFIED);
		} catch (java.time.DateTimeException e) {
			// Parse failures are DateTimeExceptions, so every unreadable text ends here as null.
			return null;
		}
	}
}
