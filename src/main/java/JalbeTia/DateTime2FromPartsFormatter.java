/*
 * Parses eight integers, where null yields null. It checks the precision and fractions, scales
 * fractions to nanoseconds, and builds the value with LocalDateTime.of.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.DateTimeException;

/**
 * DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision): the date
 * and time; fractions counts units of 10^-precision seconds.
 */
class DateTime2FromPartsFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    int[] v = intArgs(arg, settings, 8, "DATETIME2FROMPARTS");
    if (v == null) return null;
    try
    {
      // Precision must be 0 to 7 and fractions below 10^precision: precision 3 allows 0 to 999,
      // and 1000 is rejected.
      if (v[7] < 0 || v[7] > 7 || v[6] < 0 || v[6] >= Math.pow(10, v[7])) throw error("DATETIME2FROMPARTS", "Invalid fractions or precision.");
      // Fractions are scaled by 10^(9 - precision), so precision 3 with fractions 500 gives
      // 500,000,000 ns, which is 0.5 s.
      return dateText(LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5], (int) (v[6] * Math.pow(10, 9 - v[7]))));
    }
    catch (DateTimeException e)
    {
      throw error("DATETIME2FROMPARTS", "Cannot construct a date from the given parts.");
    }
  }
}
