/*
 * Takes the date part from the first argument through datePart, with n and the date as arguments 1
 * and 2. A null n or date yields null, and the sum is formatted through dateText.
 */
package JalbeTia;

/**
 * DATEADD(part, n, date): date with n of the date part (year, month, day, hour...) added.
 */
class DateAdd2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String n = argAt(arg, settings, 1), date = argAt(arg, settings, 2);
    if (n == null || date == null) return null;
    String part = datePart(arg, "DATEADD");
    return dateText(addPart(part, toInt(n, "DATEADD"), toDate(date, "DATEADD")));
  }
}
