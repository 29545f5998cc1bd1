/*
 * Returns the arc cosine of a numeric argument; a value outside -1 to 1 yields NaN, which number
 * reports as an error.
 */
package JalbeTia;

/**
 * ACOS(x): the angle in radians whose cosine is x.
 */
class AcosFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "ACOS");
    return number(Math.acos(x), "ACOS");
  }
}
