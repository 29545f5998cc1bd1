/*
 * Moves the date by an optional month count, then jumps to the last day of that month, written as
 * a date only.
 */
package JalbeTia;

import java.time.LocalDate;

/**
 * EOMONTH(date [, months]): the last day of the month of date, months later.
 */
class EoMonthFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    String months = argAt(arg, settings, 1);
    // A missing month count means 0; a negative count goes back, so -1 gives the last day of the
    // previous month.
    LocalDate d = toDate(arg, "EOMONTH").toLocalDate().plusMonths(months == null ? 0 : toInt(months, "EOMONTH"));
    return dateOnlyText(d.withDayOfMonth(d.lengthOfMonth()));
  }
}
