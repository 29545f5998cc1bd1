/*
 * Parses the argument as a double and formats Math.log10 through number; zero gives negative
 * infinity and a negative gives NaN before number sees it.
 */
package JalbeTia;

/**
 * LOG10(x): the base-10 logarithm.
 */
class Log10Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "LOG10");
    return number(Math.log10(x), "LOG10");
  }
}
