/*
 * Passes a non-null argument through; for null it returns what argAt gives for position 1.
 */
package JalbeTia;

/**
 * ISNULL(value, replacement): value, or replacement when value is null.
 */
class IsNullFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return arg != null ? arg : argAt(arg, settings, 1);
  }
}
