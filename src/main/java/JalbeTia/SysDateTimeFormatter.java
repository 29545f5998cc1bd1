/*
 * Ignores its argument and settings and formats the current local date and time with the inherited
 * dateText.
 */
package JalbeTia;

import java.time.LocalDateTime;

/**
 * SYSDATETIME(): the local date and time now, to the 100 nanoseconds.
 */
class SysDateTimeFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return dateText(LocalDateTime.now());
  }
}
