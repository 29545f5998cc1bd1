/*
 * Returns the first code point as decimal text, so a surrogate pair counts as one character; null
 * or empty text gives null.
 */
package JalbeTia;

/**
 * UNICODE(s): the code point of the first character; empty text gives null.
 */
class UnicodeFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null || arg.length() == 0) return null;
    return Integer.toString(arg.codePointAt(0));
  }
}
