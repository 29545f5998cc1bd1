/*
 * Computes the cotangent as 1 divided by Math.tan of the parsed argument. A null argument yields
 * null.
 */
package JalbeTia;

/**
 * COT(x): the cotangent of an angle in radians.
 */
class CotFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "COT");
    return number(1 / Math.tan(x), "COT");
  }
}
