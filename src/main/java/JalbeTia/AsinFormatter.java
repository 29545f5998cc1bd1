/*
 * Returns the arc sine of a numeric argument; a value outside -1 to 1 yields NaN, which number
 * reports as an error.
 */
package JalbeTia;

/**
 * ASIN(x): the angle in radians whose sine is x.
 */
class AsinFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "ASIN");
    return number(Math.asin(x), "ASIN");
  }
}
