/*
 * Ignores its arguments and formats the current date in the system default zone through
 * dateOnlyText, so the result changes across midnight.
 */
package JalbeTia;

import java.time.LocalDate;

/**
 * CURRENT_DATE(): today's local date.
 */
class CurrentDateFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    return dateOnlyText(LocalDate.now());
  }
}
