/*
 * Gives the 1-based position of the first argument in the second, at or after the optional start,
 * or 0 when it is not found: CHARINDEX('b', 'abcb', 3) gives 4.
 */
package JalbeTia;

/**
 * CHARINDEX(find, s [, start]): the 1-based position of find in s from position start, or 0.
 */
class CharIndexFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String s = argAt(arg, settings, 1);
    if (arg == null || s == null) return null;
    String start = argAt(arg, settings, 2);
    // A start below 1 counts as 1; a start past the end gives 0, because indexOf returns -1.
    int from = start == null ? 1 : Math.max(1, toInt(start, "CHARINDEX"));
    return Integer.toString(s.indexOf(arg, from - 1) + 1);
  }
}
