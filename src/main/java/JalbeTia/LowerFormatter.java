/*
 * Maps a formatter argument to its lower-case form and passes null through unchanged.
 */
package JalbeTia;

/**
 * LOWER(s): s in lower case.
 */
class LowerFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    // String.toLowerCase with no argument uses the default locale.
    return arg == null ? null : arg.toLowerCase();
  }
}
