/*
 * Returns the calendar year of the date text that toDate reads, as decimal digits; null passes
 * through.
 */
package JalbeTia;

/**
 * YEAR(date): the year.
 */
class Year2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    return Integer.toString(toDate(arg, "YEAR").getYear());
  }
}
