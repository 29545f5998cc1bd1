/*
 * Turns an integer argument into the string of that code point and returns null when the argument
 * is null or the code point is invalid.
 */
package JalbeTia;

/**
 * NCHAR(n): the character of Unicode code point n; an invalid code point gives null.
 */
class NcharFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    int n = toInt(arg, "NCHAR");
    // Character.toChars yields a surrogate pair above the basic plane, so the result can be two
    // chars long. Negative values and values above 1114111 fail isValidCodePoint and give null.
    return Character.isValidCodePoint(n) ? new String(Character.toChars(n)) : null;
  }
}
