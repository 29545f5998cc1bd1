/*
 * Parses the single argument as a double, applies Math.cos, and formats the result through number.
 * A null argument yields null.
 */
package JalbeTia;

/**
 * COS(x): the cosine of an angle in radians.
 */
class CosFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "COS");
    return number(Math.cos(x), "COS");
  }
}
