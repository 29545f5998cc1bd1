/*
 * Returns the argument multiplied by itself as text; a null argument gives null.
 */
package JalbeTia;

/**
 * SQUARE(x): x times x.
 */
class SquareFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "SQUARE");
    return number(x * x, "SQUARE");
  }
}
