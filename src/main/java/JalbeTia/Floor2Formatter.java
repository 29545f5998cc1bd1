/*
 * Rounds its one argument down to a whole number: FLOOR(-2.5) gives -3, FLOOR(2.7) gives 2, and a
 * null argument gives null.
 */
package JalbeTia;

/**
 * FLOOR(x): the largest whole number not above x.
 */
class Floor2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "FLOOR");
    return number(Math.floor(x), "FLOOR");
  }
}
