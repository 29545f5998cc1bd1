/*
 * Reads argument 1 as the date and argument 0 as the part. Month and weekday are returned as full
 * English names whatever the default locale, such as "January" or "Monday". Every other part is
 * returned as partOf's number in decimal.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * DATENAME(part, date): the date part of date as text: month and weekday by name, others as
 * numbers.
 */
class DateNameFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String date = argAt(arg, settings, 1);
    if (date == null) return null;
    String part = datePart(arg, "DATENAME");
    LocalDateTime t = toDate(date, "DATENAME");
    // The part text from datePart must equal "month" or "weekday" exactly to be returned as a
    // name.
    if (part.equals("month")) return t.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    if (part.equals("weekday")) return t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    return Long.toString(partOf(part, t));
  }
}
