/*
 * Converts BigQuery interval and timestamp text. parseInterval reads 'Y-M D H:M:S.F' text, or a
 * trailing part of it, into signed months, days and nanoseconds, which formatIsoDuration writes as
 * 'PnYnMnDTnHnMn.ffffffS'; formatInterval writes the canonical form from months, days and
 * microseconds. normalizeTimestamp and parseDateTime turn epoch seconds and
 * 'YYYY-MM-DDTHH:MM:SS.ffffff' text into tick counts, with parseExponentValue covering scientific
 * notation, and appendPadded gives both formatters their six-digit fraction.
 */
package JalbeTia;

public class BigQueryIntervalUtil {
	/**
	 * Writes v with leading zeros up to six digits: 5 gives 000005, 123456 is unchanged, and a
	 * million or more gets no padding.
	 */
	private static void appendPadded(long v, StringBuilder sb) {
		if (v == 0) {
			sb.append("000000");
		} else {
			int m;
			for (m = 1; v * m < 100000; m *= 10) {
				sb.append("0");
			}
			sb.append(v);
		}
	}

	// Converts a number in scientific notation to an integer with six decimal places, rounding the next digit.
	public static long parseExponentValue(String s) {
		int ee = 0;
		// The exponent is read as plain digits after the last 'E'.
		for (int start = s.lastIndexOf('E') + 1; start < s.length(); ++start) {
			ee = ee * 10 + (s.charAt(start) - '0');
		}

		int sign = 1;
		int begin = 0;
		if (s.charAt(0) == '-') {
			begin = 1;
			sign = -1;
		}

		long acc = 0L;
		// Digits wanted are one before the dot, plus the exponent, plus six decimals. For 1.5E2,
		// ee is 2, so nine are wanted; reading 1 and 5 leaves seven, the loop below scales by 10^7
		// to 150000000, and a tenth digit, if present, only decides rounding.
		int remaining = ee + 1 + 6;
		int roundUp = 0;
		for (int idx = begin; idx < s.length(); ++idx) {
			char ch = s.charAt(idx);
			if (ch != '.') {
				if (ch == 'E') {
					break;
				}
				if (remaining == 0) {
					if (ch >= '5') {
						roundUp = 1;
					}
					break;
				}
				acc = acc * 10L + (ch - '0');
				--remaining;
			}
		}

		for (; remaining > 0; --remaining) {
			acc *= 10L;
		}

		return (acc + roundUp) * sign;
	}

	/**
	 * Each part keeps its own sign, and the year-month sign covers both of its fields: months -14,
	 * days 3, micros 3723000500 give '-1-2 3 1:2:3.000500'.
	 */
	public static String formatInterval(long months, long days, long micros) {
		String monthSign = months < 0L ? "-" : "";
		String dayS = days < 0L ? "-" : "";
		String microS = micros < 0L ? "-" : "";
		long y = Math.abs(months);
		days = Math.abs(days);
		micros = Math.abs(micros);
		long m = y % 12L;
		y /= 12L;
		long h = micros / 3600000000L;
		micros %= 3600000000L;
		long mi = micros / 60000000L;
		micros %= 60000000L;
		long s = micros / 1000000L;
		micros %= 1000000L;
		StringBuilder sb = new StringBuilder();
		sb.append(monthSign).append(y).append("-").append(m).append(" ");
		sb.append(dayS).append(days).append(" ");
		sb.append(microS).append(h).append(":").append(mi).append(":").append(s).append(".");
		appendPadded(micros, sb);
		return sb.toString();
	}

	// Returns months, days and nanoseconds of an interval written as 'YEAR-MONTH DAY HOUR:MINUTE:SECOND.MICROS' or a trailing part of it.
	public static long[] parseInterval(String text) throws BigQueryException {
		// This pass only counts separators to find where the text starts; a sign at the start or
		// after a space is skipped, so '-3' is not counted as a year-month dash.
		int spaces = 0;
		int colons = 0;
		int dashes = 0;
		boolean partStart = true;
		for (int dd = 0; dd < text.length(); ++dd) {
			char d = text.charAt(dd);
			if (partStart) {
				partStart = false;
				// a sign at the start of a part is not a separator
				if (d == '-' || d == '+') {
					continue;
				}
			}
			switch (text.charAt(dd)) {
				case ' ':
					++spaces;
					partStart = true;
					break;
				case '-':
					++dashes;
					break;
				case ':':
					++colons;
					break;
				default:
					break;
			}
		}

		// The starting field follows the shape: two spaces mean the full form (from month when
		// there is no dash), one space means 'Y-M D' with a dash or else 'D H:M:S', and none means
		// 'Y-M' or else 'H:M:S'; too few colons for the time forms is an error.
		int part;
		int field;
		if (spaces >= 2) {
			part = 0;
			if (dashes > 0) {
				field = 0;
			} else {
				if (dashes != 0) {
					throw new BigQueryException("BigQuery", "Invalid interval '" + text + "'. Please specify as 'YEAR-MONTH DAY HOUR:MINUTE:SECOND.MICROS");
				}
				field = 1;
			}
		} else if (spaces == 1) {
			if (dashes > 0) {
				part = 0;
				field = 0;
			} else {
				if (colons <= 0) {
					throw new BigQueryException("BigQuery", "Invalid interval '" + text + "'. Please specify as 'YEAR-MONTH DAY HOUR:MINUTE:SECOND.MICROS");
				}
				part = 1;
				field = 2;
			}
		} else if (dashes > 0) {
			part = 0;
			field = 0;
		} else {
			if (colons <= 1) {
				throw new BigQueryException("BigQuery", "Invalid interval '" + text + "'. Please specify as 'YEAR-MONTH DAY HOUR:MINUTE:SECOND.MICROS");
			}
			part = 2;
			field = 3;
		}

		// signs of the year-month, day and time parts
		long[] signs = new long[]{1L, 1L, 1L};
		// year, month, day, hour, minute, second, microseconds
		long[] result = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L};
		char[] intervalChars = new char[]{'-', ' ', ' ', ':', ':', '.', 'x'};
		int precision = 6;

		boolean atPartStart = true;
		int pos = 0;
		while (pos < text.length()) {
			char ic = text.charAt(pos);
			// A '-' at a part start makes that part negative ('+' is just skipped), then part
			// advances so the next part's sign lands in the next slot.
			if (atPartStart) {
				if (ic == '-') {
					signs[part] = -1L;
					++pos;
				} else if (ic == '+') {
					++pos;
				}
				ic = text.charAt(pos);
				atPartStart = false;
				++part;
			}

			if (field == 6) {
				if (precision == 0) {
					throw new BigQueryException("BigQuery", "BigQuery only supports microsecond precision in intervals. Cannot have more than 6 digits after the dot.");
				}

				if (ic >= '0' && ic <= '9') {
					result[field] = result[field] * 10L + (ic - '0');
					--precision;
					++pos;
					continue;
				}

				throw new BigQueryException("BigQuery", "Unexpected '" + ic + "' in interval '" + text + "', expected number.");
			}

			if (ic >= '0' && ic <= '9') {
				result[field] = result[field] * 10L + (ic - '0');
				++pos;
				continue;
			}

			if (ic != intervalChars[field]) {
				throw new BigQueryException("BigQuery", "Unexpected '" + ic + "' in interval '" + text + "', expected number or '" + intervalChars[field] + "'.");
			}

			atPartStart = ic == ' ';
			++field;
			++pos;
		}

		// Scales the fraction to microseconds: '.5' reads 5, and five more tens make 500000.
		while (precision > 0) {
			result[6] *= 10L;
			--precision;
		}

		// For '1-2 -3 4:5:6.5' this yields 14 months, -3 days and 14706.5 seconds, which is
		// 14706500000000 nanoseconds.
		long[] interval = new long[3];
		interval[0] = signs[0] * (result[0] * 12L + result[1]);
		interval[1] = signs[1] * result[2];
		interval[2] = signs[2] * (result[3] * 3600000000000L + result[4] * 60000000000L + result[5] * 1000000000L + result[6] * 1000L);
		return interval;
	}

	/**
	 * Each number carries its part's sign: '1-2 -3 4:5:6.5' becomes 'P1Y2M-3DT4H5M6.500000S'.
	 */
	public static String formatIsoDuration(String text) throws BigQueryException {
		long[] interval = parseInterval(text);
		long months = interval[0];
		long days = interval[1];
		long nanos = interval[2];
		String monthSign = months < 0L ? "-" : "";
		String dayS = days < 0L ? "-" : "";
		String microS = nanos < 0L ? "-" : "";
		long y = Math.abs(months);
		days = Math.abs(days);
		nanos = Math.abs(nanos);
		long m = y % 12L;
		y /= 12L;
		long h = nanos / 3600000000000L;
		nanos %= 3600000000000L;
		long mi = nanos / 60000000000L;
		nanos %= 60000000000L;
		long s = nanos / 1000000000L;
		nanos %= 1000000000L;
		nanos /= 1000L;
		StringBuilder sb = new StringBuilder();
		sb.append("P");
		sb.append(monthSign).append(y).append("Y");
		sb.append(monthSign).append(m).append("M");
		sb.append(dayS).append(days).append("D");
		sb.append("T");
		sb.append(microS).append(h).append("H");
		sb.append(microS).append(mi).append("M");
		sb.append(microS).append(s).append(".");
		appendPadded(nanos, sb);
		sb.append("S");
		return sb.toString();
	}

	/**
	 * Advances the field at each expected separator and treats every other character as a digit
	 * without checking it; the fraction, scaled to microseconds, is added as ten ticks per
	 * microsecond to the DateTimeValue ticks.
	 */
	public static long parseDateTime(String text) {
		int field = 0;

		int[] result = new int[]{0, 0, 0, 0, 0, 0, 0};
		char[] intervalChars = new char[]{'-', '-', 'T', ':', ':', '.', 'x'};
		int precision = 6;

		for (int pos = 0; pos < text.length(); ++pos) {
			char ic = text.charAt(pos);
			if (field == 6) {
				result[6] *= 10;
				--precision;
				result[6] += ic - '0';
			} else if (ic == intervalChars[field]) {
				++field;
			} else {
				result[field] *= 10;
				result[field] += ic - '0';
			}
		}

		while (precision > 0) {
			result[6] *= 10;
			--precision;
		}

		DateTimeValue dt = new DateTimeValue(result[0], result[1], result[2], result[3], result[4], result[5]);
		long l = dt.toUniversalTime().getTicks();
		l += result[6] * 10L;
		return l;
	}

	// Converts epoch seconds to 100-nanosecond ticks counted from 0001-01-01.
	public static String normalizeTimestamp(String ts) {
		// parseExponentValue yields microseconds, so the seconds offset used below is scaled by a
		// million here, and the sum times ten gives ticks.
		if (ts.contains("E")) {
			return "" + ((62135596800000000L + parseExponentValue(ts)) * 10L);
		}
		try {
			int dot = ts.indexOf('.');
			long seconds;
			int fraction;
			int pad;
			if (dot == -1) {
				seconds = StringUtils.parseLong(ts, 0L);
				fraction = 0;
				pad = 0;
			} else {
				// pad is six minus the fraction length: '1.5' has one digit, so 5 becomes 500000
				// microseconds; beyond six digits pad goes negative and the seventh digit rounds.
				pad = 6 - (ts.length() - dot) + 1;
				seconds = StringUtils.parseLong(ts.substring(0, dot), 0L);
				String digits = ts.substring(dot + 1);
				int roundUp = 0;
				if (digits.length() > 6) {
					roundUp = digits.charAt(6) - '0' >= 5 ? 1 : 0;
					digits = digits.substring(0, 6);
				}
				fraction = StringUtils.toInt(digits, 0) + roundUp;
			}

			for (; pad > 0; --pad) {
				fraction *= 10;
			}

			// A leading '-' also negates the fraction, so '-1.5' is -1 second plus -500000
			// microseconds.
			return "" + ((62135596800L + seconds) * 10000000L + (ts.startsWith("-") ? -fraction : fraction) * 10L);
		} catch (RuntimeException ex) {
			return ts;
		}
	}
}
