/*
 * Takes the date part from the first argument, with start and end as arguments 1 and 2. A null
 * start or end yields null, and partsBetween's count is returned as a long in decimal.
 */
package JalbeTia;

/**
 * DATEDIFF(part, start, end): how many date-part boundaries lie between start and end.
 */
class DateDiff2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String start = argAt(arg, settings, 1), end = argAt(arg, settings, 2);
    if (start == null || end == null) return null;
    String part = datePart(arg, "DATEDIFF");
    return Long.toString(partsBetween(part, toDate(start, "DATEDIFF"), toDate(end, "DATEDIFF")));
  }
}
