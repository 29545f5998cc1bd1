/*
 * Cuts s around the deleted span and joins the two parts with insert between them; a null insert
 * only deletes.
 */
package JalbeTia;

/**
 * STUFF(s, start, length, insert): deletes length characters at the 1-based start and inserts
 * insert there; a start outside s or a negative length gives null.
 */
class StuffFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String start = argAt(arg, settings, 1), length = argAt(arg, settings, 2), insert = argAt(arg, settings, 3);
    if (arg == null || start == null || length == null) return null;
    int from = toInt(start, "STUFF"), count = toInt(length, "STUFF");
    if (from < 1 || from > arg.length() || count < 0) return null;
    // The span is clamped to the end: STUFF('abcdef', 2, 3, 'XY') gives aXYef, and STUFF('abc', 2,
    // 10, 'Z') gives aZ.
    int end = Math.min(from - 1 + count, arg.length());
    return arg.substring(0, from - 1) + (insert == null ? "" : insert) + arg.substring(end);
  }
}
