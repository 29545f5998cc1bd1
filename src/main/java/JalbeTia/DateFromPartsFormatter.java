/*
 * Parses three integers through intArgs, where a null result yields null, and builds the date with
 * LocalDate.of.
 */
package JalbeTia;

import java.time.LocalDate;
import java.time.DateTimeException;

/**
 * DATEFROMPARTS(year, month, day): the date.
 */
class DateFromPartsFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    int[] v = intArgs(arg, settings, 3, "DATEFROMPARTS");
    if (v == null) return null;
    try
    {
      return dateOnlyText(LocalDate.of(v[0], v[1], v[2]));
    }
    catch (DateTimeException e)
    {
      // Invalid parts, such as month 13 or 2023-02-29 in a non-leap year, make LocalDate.of throw
      // and come back as this error.
      throw error("DATEFROMPARTS", "Cannot construct a date from the given parts.");
    }
  }
}
