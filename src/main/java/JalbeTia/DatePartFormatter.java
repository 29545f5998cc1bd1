/*
 * Reads argument 1 as the date and argument 0 as the part, and returns partOf's value in decimal.
 * A null date yields null.
 */
package JalbeTia;

/**
 * DATEPART(part, date): the date part of date as a number (weekday 1 is Sunday).
 */
class DatePartFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String date = argAt(arg, settings, 1);
    if (date == null) return null;
    return Long.toString(partOf(datePart(arg, "DATEPART"), toDate(date, "DATEPART")));
  }
}
