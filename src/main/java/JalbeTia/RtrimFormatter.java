/*
 * Strips only trailing space characters with the pattern " +$", so "ab  \t" keeps its tab and "
 * " becomes empty; a null argument gives null.
 */
package JalbeTia;

/**
 * RTRIM(s): s without trailing spaces.
 */
class RtrimFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg == null ? null : arg.replaceAll(" +$", "");
  }
}
