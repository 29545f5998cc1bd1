/*
 * Returns the current local date and time as date text, dropping anything finer than milliseconds;
 * any arguments are ignored.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * GETDATE() and CURRENT_TIMESTAMP: the local date and time now, to the millisecond.
 */
class GetDateFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return dateText(LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS));
  }
}
