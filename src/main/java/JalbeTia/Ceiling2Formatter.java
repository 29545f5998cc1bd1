/*
 * Null stays null; Math.ceil turns 2.1 into 3.0 and -2.1 into -2.0 before number formats the
 * result.
 */
package JalbeTia;

/**
 * CEILING(x): the smallest whole number not below x.
 */
class Ceiling2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "CEILING");
    return number(Math.ceil(x), "CEILING");
  }
}
