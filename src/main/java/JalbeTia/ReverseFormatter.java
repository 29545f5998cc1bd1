/*
 * Reverses the input with StringBuilder.reverse, which keeps surrogate pairs together; null stays
 * null.
 */
package JalbeTia;

/**
 * REVERSE(s): the characters of s in reverse order.
 */
class ReverseFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg == null ? null : new StringBuilder(arg).reverse().toString();
  }
}
