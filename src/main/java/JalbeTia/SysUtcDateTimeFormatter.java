/*
 * Ignores its argument and settings, and returns the current UTC date and time as written by the
 * dateText method it inherits.
 */
package JalbeTia;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * SYSUTCDATETIME(): the UTC date and time now, to the 100 nanoseconds.
 */
class SysUtcDateTimeFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return dateText(LocalDateTime.now(ZoneOffset.UTC));
  }
}
