/*
 * Strips the outer % signs and turns the rest of the LIKE pattern into a regex, anchored at
 * whichever ends had no %. It returns the start of the first match from find(), counted from 1.
 */
package JalbeTia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PATINDEX(pattern, s): the 1-based position where the LIKE pattern (% any text, _ one character,
 * [set]) first matches in s, or 0. Without a leading % the match must start at the beginning,
 * without a trailing % it must reach the end.
 */
class PatIndexFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String s = argAt(arg, settings, 1);
    if (arg == null || s == null) return null;
    String pattern = arg;
    // The length check keeps a lone % from counting twice, so it is stripped once, as the leading
    // wildcard.
    boolean anyStart = pattern.startsWith("%"), anyEnd = pattern.endsWith("%") && pattern.length() > 1;
    if (anyStart) pattern = pattern.substring(1);
    if (anyEnd) pattern = pattern.substring(0, pattern.length() - 1);
    // DOTALL lets % and _ match line breaks; PATINDEX('%b_d%', 'abcd') matches "bcd" at index 1
    // and gives 2.
    Matcher m = Pattern.compile((anyStart ? "" : "^") + likeToRegex(pattern) + (anyEnd ? "" : "$"), Pattern.DOTALL).matcher(s);
    return Integer.toString(m.find() ? m.start() + 1 : 0);
  }

  private static String likeToRegex(String like)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < like.length(); i++)
    {
      char c = like.charAt(i);
      if (c == '%') sb.append(".*?");
      else if (c == '_') sb.append('.');
      else if (c == '[' && like.indexOf(']', i) > i + 1)
      {
        int end = like.indexOf(']', i);
        String set = like.substring(i + 1, end);
        boolean negate = set.startsWith("^");
        if (negate) set = set.substring(1);
        // Escaping \ and [ keeps the set's text inside one class, and a leading ^ negates it.
        sb.append(negate ? "[^" : "[").append(set.replace("\\", "\\\\").replace("[", "\\[")).append(']');
        i = end;
      }
      else sb.append(Pattern.quote(String.valueOf(c)));
    }
    return sb.toString();
  }
}
