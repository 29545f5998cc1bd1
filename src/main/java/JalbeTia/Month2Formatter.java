/*
 * Gives the month number of a date argument by parsing it with toDate; a null argument returns
 * null.
 */
package JalbeTia;

/**
 * MONTH(date): the month, 1 to 12.
 */
class Month2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    // getMonthValue is 1-based, so a January date gives "1", not "0".
    return Integer.toString(toDate(arg, "MONTH").getMonthValue());
  }
}
