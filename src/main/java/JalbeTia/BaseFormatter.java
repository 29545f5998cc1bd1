/*
 * Helpers for the SQL function formatters. Arguments arrive as arg plus a settings array and are
 * read by position, with NULL passing through as null. Numbers are parsed as doubles and printed
 * without exponent or trailing zeros. Dates are parsed with one pattern into LocalDateTime and
 * printed at 100-ns precision. Date parts are first normalized by datePart, then used by addPart,
 * partOf and partsBetween, which all switch on the canonical names datePart returns, so an
 * unnormalized name falls to their default branch.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the formatters: reading arguments, and the number, date and date-part rules (SQL
 * Server style) they share. Dates are read as yyyy-MM-dd[ HH:mm[:ss[.fffffff]]] (or with a T, or
 * a time alone on 1900-01-01) and written as yyyy-MM-dd HH:mm:ss with any fraction.
 */
public abstract class BaseFormatter implements Formatter
{
  /**
   * Groups 1 to 3 are year, month and day; 4 and 5 are hour and minute; 6 is seconds; 7 is a
   * fraction of up to nine digits. A trailing Z is accepted and dropped. Every part is optional,
   * so parseDate must reject a match with neither a date nor a time.
   */
  private static final Pattern DATE = Pattern.compile(
    "(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?(?:[ T]?(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?Z?");

  /**
   * Argument i of the function: 0 is arg, the rest come from settings; a missing one is null.
   */
  protected static String argAt(String arg, String[] settings, int i)
  {
    // For example, with settings [b, c], index 1 is b, index 2 is c and index 3 is null.
    if (i == 0) return arg;
    return (settings != null && i - 1 < settings.length) ? settings[i - 1] : null;
  }

  protected static int argCount(String arg, String[] settings)
  {
    // arg is counted even when it is null.
    return 1 + (settings == null ? 0 : settings.length);
  }

  protected static BigQueryException error(String function, String message)
  {
    return new BigQueryException("BigQuery", function + ": " + message);
  }

  protected static double toDouble(String s, String function) throws BigQueryException
  {
    try
    {
      // Surrounding blanks are allowed, so " 2.5 " reads as 2.5.
      return Double.parseDouble(s.trim());
    }
    catch (NumberFormatException e)
    {
      throw error(function, "'" + s + "' is not a number.");
    }
  }

  /**
   * The first n arguments as integers; null when any of them is NULL.
   */
  protected static int[] intArgs(String arg, String[] settings, int n, String function) throws BigQueryException
  {
    int[] v = new int[n];
    for (int i = 0; i < n; i++)
    {
      String s = argAt(arg, settings, i);
      // A single NULL argument makes the whole result null rather than an error.
      if (s == null) return null;
      v[i] = toInt(s, function);
    }
    return v;
  }

  protected static int toInt(String s, String function) throws BigQueryException
  {
    double d = toDouble(s, function);
    // Whole values such as 3.0 are accepted and give 3; 2.5, or anything beyond the int range, is
    // an error.
    if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE)
      throw error(function, "'" + s + "' is not an integer.");
    return (int) d;
  }

  /**
   * Whole numbers without ".0"; NaN and infinity are an invalid floating point operation.
   */
  protected static String number(double d, String function) throws BigQueryException
  {
    if (Double.isNaN(d) || Double.isInfinite(d))
      throw error(function, "An invalid floating point operation occurred.");
    // Zero, including negative zero, prints as 0.
    if (d == 0) return "0";
    // valueOf goes through the double's shortest decimal form, so 0.1 prints as 0.1, 2.50 as 2.5,
    // and 1e20 in full without an exponent.
    return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
  }

  protected static LocalDateTime parseDate(String s)
  {
    if (s == null) return null;
    Matcher m = DATE.matcher(s.trim());
    // An empty match, such as an empty string, has neither a date nor a time and is not a date.
    if (!m.matches() || (m.group(1) == null && m.group(4) == null)) return null;
    try
    {
      // A time alone lands on 1900-01-01, and a date alone falls at midnight.
      LocalDateTime t = m.group(1) == null ? LocalDateTime.of(1900, 1, 1, 0, 0)
        : LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), 0, 0);
      if (m.group(4) != null)
      {
        t = t.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5)));
        if (m.group(6) != null) t = t.withSecond(Integer.parseInt(m.group(6)));
        // The fraction is right-padded to nanoseconds: .5 becomes 500000000 ns and .1234567
        // becomes 123456700.
        if (m.group(7) != null) t = t.withNano(Integer.parseInt((m.group(7) + "00000000").substring(0, 9)));
      }
      return t;
    }
    catch (java.time.DateTimeException e)
    {
      // Out-of-range fields, such as month 13 or hour 25, give null instead of an exception.
      return null;
    }
  }

  protected static LocalDateTime toDate(String s, String function) throws BigQueryException
  {
    LocalDateTime t = parseDate(s);
    if (t == null) throw error(function, "'" + s + "' is not a date.");
    return t;
  }

  protected static String dateText(LocalDateTime t)
  {
    String text = String.format("%04d-%02d-%02d %02d:%02d:%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
      t.getHour(), t.getMinute(), t.getSecond());
    if (t.getNano() == 0) return text;
    // Seven fraction digits (100-ns units) are kept and trailing zeros dropped: 500000000 ns gives
    // .5, while 50 ns rounds down to nothing and no fraction is written.
    String fraction = String.format("%07d", t.getNano() / 100).replaceAll("0+$", "");
    return fraction.length() == 0 ? text : text + "." + fraction;
  }

  protected static String dateOnlyText(LocalDate d)
  {
    return String.format("%04d-%02d-%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
  }

  /**
   * The canonical date-part name for any of its SQL Server abbreviations (yy, mm, dw, mi...).
   */
  protected static String datePart(String part, String function) throws BigQueryException
  {
    String p = part == null ? "" : part.trim().toLowerCase();
    // One pair of surrounding quotes is removed, so 'yy' reads as yy.
    if (p.length() > 1 && (p.startsWith("'") || p.startsWith("\""))) p = p.substring(1, p.length() - 1);
    switch (p)
    {
      case "year": case "yy": case "yyyy": return "year";
      case "quarter": case "qq": case "q": return "quarter";
      case "month": case "mm": case "m": return "month";
      case "dayofyear": case "dy": case "y": return "dayofyear";
      case "day": case "dd": case "d": return "day";
      case "week": case "wk": case "ww": return "week";
      case "weekday": case "dw": case "w": return "weekday";
      case "hour": case "hh": return "hour";
      case "minute": case "mi": case "n": return "minute";
      case "second": case "ss": case "s": return "second";
      case "millisecond": case "ms": return "millisecond";
      case "microsecond": case "mcs": return "microsecond";
      case "nanosecond": case "ns": return "nanosecond";
      default: throw error(function, "'" + part + "' is not a recognized date part.");
    }
  }

  protected static LocalDateTime addPart(String part, long n, LocalDateTime t)
  {
    switch (part)
    {
      case "year": return t.plusYears(n);
      case "quarter": return t.plusMonths(3 * n);
      case "month": return t.plusMonths(n);
      case "week": return t.plusWeeks(n);
      case "hour": return t.plusHours(n);
      case "minute": return t.plusMinutes(n);
      case "second": return t.plusSeconds(n);
      case "millisecond": return t.plusNanos(n * 1000000L);
      case "microsecond": return t.plusNanos(n * 1000L);
      case "nanosecond": return t.plusNanos(n);
      // dayofyear, day and weekday all add days here.
      default: return t.plusDays(n);
    }
  }

  /**
   * The value of a date part: weekday counts Sunday as 1, week 1 is the week holding January 1.
   */
  protected static long partOf(String part, LocalDateTime t)
  {
    switch (part)
    {
      case "year": return t.getYear();
      case "quarter": return (t.getMonthValue() - 1) / 3 + 1;
      case "month": return t.getMonthValue();
      case "dayofyear": return t.getDayOfYear();
      case "day": return t.getDayOfMonth();
      case "week":
        // This is the day of the week of January 1, with Sunday as 0. If January 1 is a Wednesday
        // (3), January 4 is in week (4 + 3 − 1) / 7 + 1 = 1, and Sunday, January 5, starts week 2.
        int jan1 = t.withDayOfYear(1).getDayOfWeek().getValue() % 7;
        return (t.getDayOfYear() + jan1 - 1) / 7 + 1;
      // Sunday gives 1, Monday 2 and Saturday 7.
      case "weekday": return t.getDayOfWeek().getValue() % 7 + 1;
      case "hour": return t.getHour();
      case "minute": return t.getMinute();
      case "second": return t.getSecond();
      case "millisecond": return t.getNano() / 1000000;
      case "microsecond": return t.getNano() / 1000;
      // nanosecond, and any other part, returns the nanosecond of the second.
      default: return t.getNano();
    }
  }

  /**
   * How many part boundaries lie between start and end (negative when end is earlier).
   */
  protected static long partsBetween(String part, LocalDateTime start, LocalDateTime end)
  {
    // Boundaries are counted, not elapsed time: from 2023-12-31 to 2024-01-01 is one year.
    switch (part)
    {
      case "year": return end.getYear() - start.getYear();
      // Quarters are counted as year × 4 + quarter: 2023 Q4 to 2024 Q1 is 8097 − 8096 = 1.
      case "quarter": return (end.getYear() * 4L + partOf("quarter", end)) - (start.getYear() * 4L + partOf("quarter", start));
      case "month": return (end.getYear() * 12L + end.getMonthValue()) - (start.getYear() * 12L + start.getMonthValue());
      case "week":
        // Both dates move back to their Sunday, so the count changes each Sunday: from a Saturday
        // to the next day is one week.
        LocalDate s = start.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDate e = end.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        return ChronoUnit.WEEKS.between(s, e);
      // Truncating first makes 10:59 to 11:00 count as one hour.
      case "hour": return ChronoUnit.HOURS.between(start.truncatedTo(ChronoUnit.HOURS), end.truncatedTo(ChronoUnit.HOURS));
      case "minute": return ChronoUnit.MINUTES.between(start.truncatedTo(ChronoUnit.MINUTES), end.truncatedTo(ChronoUnit.MINUTES));
      case "second": return ChronoUnit.SECONDS.between(start.truncatedTo(ChronoUnit.SECONDS), end.truncatedTo(ChronoUnit.SECONDS));
      case "millisecond": return ChronoUnit.MILLIS.between(start.truncatedTo(ChronoUnit.MILLIS), end.truncatedTo(ChronoUnit.MILLIS));
      case "microsecond": return ChronoUnit.MICROS.between(start.truncatedTo(ChronoUnit.MICROS), end.truncatedTo(ChronoUnit.MICROS));
      // Nanoseconds use the exact difference without truncation.
      case "nanosecond": return ChronoUnit.NANOS.between(start, end);
      // For dayofyear, day and weekday, the result is the calendar days between the dates,
      // ignoring the time.
      default: return ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
    }
  }
}
