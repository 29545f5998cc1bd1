/*
 * Removes runs of the space character at both ends only; tabs and other whitespace stay, and null
 * stays null.
 */
package JalbeTia;

/**
 * TRIM(s): s without leading and trailing spaces.
 */
class Trim2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg == null ? null : arg.replaceAll("^ +| +$", "");
  }
}
