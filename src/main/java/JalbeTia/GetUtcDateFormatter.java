/*
 * Returns the current date and time in UTC as date text, cut to milliseconds, whatever the JVM's
 * time zone; any arguments are ignored.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

/**
 * GETUTCDATE(): the UTC date and time now, to the millisecond.
 */
class GetUtcDateFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return dateText(LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS));
  }
}
