/*
 * Formats by replacing text. A null input, find or replacement gives null.
 */
package JalbeTia;

/**
 * REPLACE(s, find, replacement): every find in s replaced.
 */
class Replace2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String find = argAt(arg, settings, 1), replacement = argAt(arg, settings, 2);
    if (arg == null || find == null || replacement == null) return null;
    // An empty find would match between every pair of characters, so the input comes back
    // unchanged.
    return find.length() == 0 ? arg : arg.replace(find, replacement);
  }
}
