package JalbeTia;

/**
 * RADIANS(x): degrees to radians.
 */
class RadiansFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "RADIANS");
    return number(Math.toRadians(x), "RADIANS");
  }
}
