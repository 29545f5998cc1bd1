/*
 * Returns the square root of the numeric argument as text, or null when the argument is null.
 */
package JalbeTia;

/**
 * SQRT(x): the square root.
 */
class Sqrt2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "SQRT");
    return number(Math.sqrt(x), "SQRT");
  }
}
