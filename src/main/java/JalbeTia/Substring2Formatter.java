/*
 * Clips the window from start up to start + length to the string, giving an empty string when
 * nothing is left; a negative length throws.
 */
package JalbeTia;

/**
 * SUBSTRING(s, start, length): length characters from the 1-based position start; a start
 * before 1 still counts toward length.
 */
class Substring2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String start = argAt(arg, settings, 1), length = argAt(arg, settings, 2);
    if (arg == null || start == null || length == null) return null;
    int from = toInt(start, "SUBSTRING"), count = toInt(length, "SUBSTRING");
    if (count < 0) throw error("SUBSTRING", "Invalid length parameter " + count + ".");
    // e.g. on abcdef, start 0 with length 3 gives ab, and start -2 with length 2 gives empty.
    int begin = Math.max(from, 1), end = Math.min(from + count, arg.length() + 1);
    return end <= begin ? "" : arg.substring(begin - 1, end - 1);
  }
}
