/*
 * Reads five integer arguments, builds a LocalDateTime with zero seconds and formats it, turning
 * invalid parts into a function error.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.DateTimeException;

/**
 * SMALLDATETIMEFROMPARTS(year, month, day, hour, minute): the date and time, to the minute.
 */
class SmallDateTimeFromPartsFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    int[] v = intArgs(arg, settings, 5, "SMALLDATETIMEFROMPARTS");
    // A null array from intArgs gives a null result instead of a date.
    if (v == null) return null;
    try
    {
      // LocalDateTime.of checks every field, so month 13 or February 30 throw DateTimeException.
      return dateText(LocalDateTime.of(v[0], v[1], v[2], v[3], v[4]));
    }
    catch (DateTimeException e)
    {
      throw error("SMALLDATETIMEFROMPARTS", "Cannot construct a date from the given parts.");
    }
  }
}
