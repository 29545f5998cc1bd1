/*
 * Uppercases a leading letter of the argument and keeps the rest unchanged; null or empty input
 * yields an empty string.
 */
package JalbeTia;

public class CapitalizingFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (StringUtils.isNullOrEmpty(arg)) return "";
    char ch = arg.charAt(0);
    if (Character.isLetter(ch)) ch = Character.toUpperCase(ch);
    return ch + arg.substring(1);
  }
}
