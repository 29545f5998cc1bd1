/*
 * Tests whether the first argument ends with the second, which argAt supplies. If either is null
 * the result is null; otherwise it is "true" or "false".
 */
package JalbeTia;

/**
 * ENDSWITH(s, suffix): "true" when s ends with suffix, else "false".
 */
class EndsWith2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String suffix = argAt(arg, settings, 1);
    if (arg == null || suffix == null) return null;
    return Boolean.toString(arg.endsWith(suffix));
  }
}
