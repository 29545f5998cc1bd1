/*
 * Gives the day of the month of the date argument as digits, such as "7" rather than "07"; a null
 * argument stays null.
 */
package JalbeTia;

/**
 * DAY(date): the day of the month.
 */
class Day2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    return Integer.toString(toDate(arg, "DAY").getDayOfMonth());
  }
}
