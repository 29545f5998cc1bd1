/*
 * Parses the second argument as an int and returns that prefix; a count past the end returns the
 * whole string, so LEFT('abc', 5) is abc.
 */
package JalbeTia;

/**
 * LEFT(s, n): the first n characters.
 */
class LeftFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String n = argAt(arg, settings, 1);
    if (arg == null || n == null) return null;
    int count = toInt(n, "LEFT");
    if (count < 0) throw error("LEFT", "Invalid length parameter " + count + ".");
    return arg.substring(0, Math.min(count, arg.length()));
  }
}
