/*
 * Returns the UTF-16 code of the first character as text, so "A" gives 65; NULL or empty text
 * gives null.
 */
package JalbeTia;

/**
 * ASCII(s): the code of the first character; empty text gives null.
 */
class AsciiFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null || arg.length() == 0) return null;
    return Integer.toString(arg.charAt(0));
  }
}
