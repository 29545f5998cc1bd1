/*
 * Counts back from the end over space characters only, so LEN('ab  ') is 2, trailing tabs still
 * count, and an all-space string gives 0.
 */
package JalbeTia;

/**
 * LEN(s): the number of characters, not counting trailing spaces.
 */
class LenFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    int end = arg.length();
    while (end > 0 && arg.charAt(end - 1) == ' ') end--;
    return Integer.toString(end);
  }
}
