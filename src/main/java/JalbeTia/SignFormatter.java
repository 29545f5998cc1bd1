/*
 * Parses the argument as a double and formats Math.signum of it; null stays null.
 */
package JalbeTia;

/**
 * SIGN(x): -1, 0 or 1 by the sign of x.
 */
class SignFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "SIGN");
    // signum keeps NaN as NaN and -0.0 as -0.0; other values give -1.0, 0.0 or 1.0 before
    // formatting.
    return number(Math.signum(x), "SIGN");
  }
}
