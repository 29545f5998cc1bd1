/*
 * Strips leading spaces from a formatter argument and passes null through unchanged.
 */
package JalbeTia;

/**
 * LTRIM(s): s without leading spaces.
 */
class LtrimFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    // Only the space character is removed, so "  a b " becomes "a b " while leading tabs stay.
    return arg == null ? null : arg.replaceAll("^ +", "");
  }
}
