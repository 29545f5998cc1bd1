/*
 * Reads the search text as argument 1 through argAt. A null string or a null search text gives
 * null rather than "false", and the match is case-sensitive.
 */
package JalbeTia;

/**
 * CONTAINS(s, find): "true" when s holds find, else "false".
 */
class Contains2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String find = argAt(arg, settings, 1);
    if (arg == null || find == null) return null;
    return Boolean.toString(arg.contains(find));
  }
}
