/*
 * Returns the arc tangent of a numeric argument in radians; any finite number is accepted and NULL
 * gives null.
 */
package JalbeTia;

/**
 * ATAN(x): the angle in radians whose tangent is x.
 */
class AtanFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "ATAN");
    return number(Math.atan(x), "ATAN");
  }
}
