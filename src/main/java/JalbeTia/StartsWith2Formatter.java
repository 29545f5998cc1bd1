/*
 * A case-sensitive prefix test. The prefix is the second argument, fetched with argAt; a null in
 * either argument gives null.
 */
package JalbeTia;

/**
 * STARTSWITH(s, prefix): "true" when s begins with prefix, else "false".
 */
class StartsWith2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String prefix = argAt(arg, settings, 1);
    if (arg == null || prefix == null) return null;
    return Boolean.toString(arg.startsWith(prefix));
  }
}
