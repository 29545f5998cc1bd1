/*
 * Parses seven integers, where null yields null, and multiplies milliseconds by 1,000,000 to get
 * nanoseconds. LocalDateTime.of rejects any field out of range, such as 1000 ms or a negative
 * value, and that comes back as the error.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.DateTimeException;

/**
 * DATETIMEFROMPARTS(year, month, day, hour, minute, seconds, milliseconds): the date and time.
 */
class DateTimeFromPartsFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    int[] v = intArgs(arg, settings, 7, "DATETIMEFROMPARTS");
    if (v == null) return null;
    try
    {
      return dateText(LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5], v[6] * 1000000));
    }
    catch (DateTimeException e)
    {
      throw error("DATETIMEFROMPARTS", "Cannot construct a date from the given parts.");
    }
  }
}
