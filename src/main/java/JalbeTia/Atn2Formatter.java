/*
 * Computes atan2 with the first argument as y and the second, taken from settings, as x; either
 * NULL gives null. For example, y 1 and x 1 give 0.7853981633974483.
 */
package JalbeTia;

/**
 * ATN2(y, x): the angle in radians between the x axis and the point (x, y).
 */
class Atn2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String y = arg, x = argAt(arg, settings, 1);
    if (y == null || x == null) return null;
    return number(Math.atan2(toDouble(y, "ATN2"), toDouble(x, "ATN2")), "ATN2");
  }
}
