/*
 * Computes the result with the change-of-base rule ln x / ln b, so LOG(8, 2) gives 3 up to
 * rounding; without a second argument it returns ln x.
 */
package JalbeTia;

/**
 * LOG(x [, base]): the natural logarithm, or the logarithm to the given base.
 */
class LogFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    double x = toDouble(arg, "LOG");
    String base = argAt(arg, settings, 1);
    if (base == null) return number(Math.log(x), "LOG");
    return number(Math.log(x) / Math.log(toDouble(base, "LOG")), "LOG");
  }
}
