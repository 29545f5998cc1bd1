/*
 * Maps a code from 0 to 255 to a one-character string, so 65 gives "A"; null stays null, and codes
 * outside the range give null instead of an error.
 */
package JalbeTia;

/**
 * CHAR(n): the character of code n (0 to 255); other codes give null.
 */
class Char2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    int n = toInt(arg, "CHAR");
    return (n < 0 || n > 255) ? null : String.valueOf((char) n);
  }
}
