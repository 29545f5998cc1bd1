/*
 * Upper-cases with the default locale; null stays null.
 */
package JalbeTia;

/**
 * UPPER(s): s in upper case.
 */
class UpperFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg == null ? null : arg.toUpperCase();
  }
}
