/*
 * Ignores both inputs and passes Math.PI through number, tagged PI.
 */
package JalbeTia;

/**
 * PI(): the constant pi.
 */
class PiFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return number(Math.PI, "PI");
  }
}
