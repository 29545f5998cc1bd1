package JalbeTia;

/**
 * POWER(x, y): x to the power y.
 */
class PowerFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String y = argAt(arg, settings, 1);
    if (arg == null || y == null) return null;
    return number(Math.pow(toDouble(arg, "POWER"), toDouble(y, "POWER")), "POWER");
  }
}
