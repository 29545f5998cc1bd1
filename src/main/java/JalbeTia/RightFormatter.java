/*
 * Formats by taking a suffix; a null input or count gives null, and a negative count is an error.
 */
package JalbeTia;

/**
 * RIGHT(s, n): the last n characters.
 */
class RightFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String n = argAt(arg, settings, 1);
    if (arg == null || n == null) return null;
    int count = toInt(n, "RIGHT");
    if (count < 0) throw error("RIGHT", "Invalid length parameter " + count + ".");
    // A count longer than the text takes all of it. For example, RIGHT('abc', 5) gives "abc" and
    // RIGHT('abc', 2) gives "bc".
    return arg.substring(arg.length() - Math.min(count, arg.length()));
  }
}
