/*
 * Parses a count and returns that many spaces with String.repeat.
 */
package JalbeTia;

/**
 * SPACE(n): n spaces; a negative n gives null.
 */
class SpaceFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    int count = toInt(arg, "SPACE");
    // Zero gives the empty string; only negative counts give null.
    return count < 0 ? null : " ".repeat(count);
  }
}
