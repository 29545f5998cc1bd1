/*
 * Without a seed, Math.random is used; a seed goes through toInt into a new java.util.Random, and
 * its first nextDouble is returned.
 */
package JalbeTia;

/**
 * RAND([seed]): a random number from 0 up to 1; the same seed gives the same number.
 */
class Rand2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return number(Math.random(), "RAND");
    return number(new java.util.Random(toInt(arg, "RAND")).nextDouble(), "RAND");
  }
}
