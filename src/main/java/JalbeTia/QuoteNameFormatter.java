/*
 * The optional second argument's first character picks the delimiters: none, empty, [ or ] give
 * brackets, and a backtick also works, closing with itself.
 */
package JalbeTia;

/**
 * QUOTENAME(s [, quote]): s as a delimited identifier: [s], "s" or 's', with the closing
 * character doubled inside; longer than 128 characters or another quote character gives null.
 */
class QuoteNameFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    // A string of exactly 128 characters still passes.
    if (arg == null || arg.length() > 128) return null;
    String q = argAt(arg, settings, 1);
    char open = (q == null || q.length() == 0) ? '[' : q.charAt(0);
    char close;
    if (open == '[' || open == ']') { open = '['; close = ']'; }
    else if (open == '"' || open == '\'' || open == '`') close = open;
    else return null;
    // QUOTENAME('a]b') gives [a]]b]; with " it gives "a]b", since only the closing character is
    // doubled.
    return open + arg.replace(String.valueOf(close), "" + close + close) + close;
  }
}
