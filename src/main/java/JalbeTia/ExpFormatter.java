/*
 * Returns e raised to the numeric argument, so 0 gives 1; a null argument stays null.
 */
package JalbeTia;

/**
 * EXP(x): e to the power x.
 */
class ExpFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "EXP");
    return number(Math.exp(x), "EXP");
  }
}
