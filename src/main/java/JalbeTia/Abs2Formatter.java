/*
 * Returns the absolute value of a numeric argument as text; a NULL argument gives null.
 */
package JalbeTia;

/**
 * ABS(x): the absolute value.
 */
class Abs2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "ABS");
    return number(Math.abs(x), "ABS");
  }
}
