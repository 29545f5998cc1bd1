/*
 * Returns the argument unchanged, with null turned into empty text; settings are ignored.
 */
package JalbeTia;

/**
 * TOSTRING(x): the value as text; null gives "".
 */
class ToStringFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg == null ? "" : arg;
  }
}
