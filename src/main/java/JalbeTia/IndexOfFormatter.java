/*
 * Finds find in arg, case-sensitively: INDEXOF("banana","an") gives 1, and a null on either side
 * gives null.
 */
package JalbeTia;

/**
 * INDEXOF(s, find): the 0-based position of find in s, or -1.
 */
class IndexOfFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String find = argAt(arg, settings, 1);
    if (arg == null || find == null) return null;
    return Integer.toString(arg.indexOf(find));
  }
}
