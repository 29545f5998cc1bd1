/*
 * Answers "1" or "0" by whether BaseFormatter.parseDate gives a non-null result for the argument.
 */
package JalbeTia;

/**
 * ISDATE(s): "1" when s reads as a date or time, else "0".
 */
class IsDateFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return parseDate(arg) != null ? "1" : "0";
  }
}
