/*
 * Parses the argument as a double, takes Math.sin of it and formats the result; null stays null.
 */
package JalbeTia;

/**
 * SIN(x): the sine of an angle in radians.
 */
class SinFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "SIN");
    // Infinite or NaN input gives NaN from Math.sin.
    return number(Math.sin(x), "SIN");
  }
}
