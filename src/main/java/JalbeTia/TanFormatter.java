/*
 * Parses the argument as a double, naming TAN in any error, and returns its tangent through the
 * inherited number writer; null stays null.
 */
package JalbeTia;

/**
 * TAN(x): the tangent of an angle in radians.
 */
class TanFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "TAN");
    return number(Math.tan(x), "TAN");
  }
}
