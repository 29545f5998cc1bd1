/*
 * Formats by repeating the input, reading the count with toInt.
 */
package JalbeTia;

/**
 * REPLICATE(s, n): s repeated n times; a negative n gives null.
 */
class ReplicateFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String n = argAt(arg, settings, 1);
    if (arg == null || n == null) return null;
    int count = toInt(n, "REPLICATE");
    // A count of zero gives the empty string; for example REPLICATE('ab', 2) gives "abab".
    return count < 0 ? null : arg.repeat(count);
  }
}
