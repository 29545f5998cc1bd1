/*
 * Appends each argument's text in order and skips nulls, so CONCAT with no arguments, or with only
 * nulls, gives an empty string.
 */
package JalbeTia;

/**
 * CONCAT(a, b, ...): the arguments joined; null ones count as empty.
 */
class ConcatFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < argCount(arg, settings); i++)
    {
      String s = argAt(arg, settings, i);
      if (s != null) sb.append(s);
    }
    return sb.toString();
  }
}
