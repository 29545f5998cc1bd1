/*
 * Converts a numeric argument from radians to degrees, so π gives 180; a null argument stays null,
 * and parsing and output go through the base helpers.
 */
package JalbeTia;

/**
 * DEGREES(x): radians to degrees.
 */
class DegreesFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "DEGREES");
    return number(Math.toDegrees(x), "DEGREES");
  }
}
