/*
 * Reads five integer arguments and checks that the precision is 0 to 7 and that the fractions fit
 * in that many digits. It then writes hour, minute and second, with the fractions zero-padded to
 * the precision. A null result from intArgs gives null.
 */
package JalbeTia;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.DateTimeException;

/**
 * TIMEFROMPARTS(hour, minute, seconds, fractions, precision): the time as HH:mm:ss with precision
 * fraction digits.
 */
class TimeFromPartsFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    int[] v = intArgs(arg, settings, 5, "TIMEFROMPARTS");
    if (v == null) return null;
    try
    {
      // Fractions must be below 10 to the power of the precision: with precision 3, fractions 45
      // gives ".045" and 1000 is rejected.
      if (v[4] < 0 || v[4] > 7 || v[3] < 0 || v[3] >= Math.pow(10, v[4])) throw error("TIMEFROMPARTS", "Invalid fractions or precision.");
      String text = LocalTime.of(v[0], v[1], v[2]).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
      return v[4] == 0 ? text : text + "." + String.format("%0" + v[4] + "d", v[3]);
    }
    catch (DateTimeException e)
    {
      // LocalTime.of rejects an hour over 23, a minute or second over 59, and negative values, and
      // those failures land here.
      throw error("TIMEFROMPARTS", "Cannot construct a date from the given parts.");
    }
  }
}
