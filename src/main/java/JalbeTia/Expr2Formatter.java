/*
 * Evaluates an arithmetic string by recursive descent. sum handles + and -, product handles *, /
 * and %, and factor handles signs, parentheses and number literals, so * binds tighter than +, and
 * operators of equal rank go left to right. All three share a one-element position array as a
 * cursor into the text, and format fails if any text is left after the outermost sum.
 */
package JalbeTia;

/**
 * EXPR(expression): the value of an arithmetic expression of numbers, + - * / %, unary minus
 * and parentheses.
 */
class Expr2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    // A one-element array lets the helpers advance a shared position.
    int[] pos = { 0 };
    double value = sum(arg, pos);
    skipSpaces(arg, pos);
    // For "2 3", the parse stops before the 3, so this reports "Unexpected '3' at position 3".
    if (pos[0] < arg.length()) throw error("EXPR", "Unexpected '" + arg.charAt(pos[0]) + "' at position " + (pos[0] + 1) + ".");
    return number(value, "EXPR");
  }

  private static double sum(String s, int[] pos) throws BigQueryException
  {
    double value = product(s, pos);
    while (true)
    {
      skipSpaces(s, pos);
      if (pos[0] >= s.length()) return value;
      char op = s.charAt(pos[0]);
      if (op != '+' && op != '-') return value;
      pos[0]++;
      double right = product(s, pos);
      // Evaluated left to right, so "8 - 3 - 2" is (8 - 3) - 2 = 3.
      value = op == '+' ? value + right : value - right;
    }
  }

  private static double product(String s, int[] pos) throws BigQueryException
  {
    double value = factor(s, pos);
    while (true)
    {
      skipSpaces(s, pos);
      if (pos[0] >= s.length()) return value;
      char op = s.charAt(pos[0]);
      if (op != '*' && op != '/' && op != '%') return value;
      pos[0]++;
      double right = factor(s, pos);
      // Both / and % by zero fail here instead of giving infinity or NaN.
      if (op != '*' && right == 0) throw error("EXPR", "Divide by zero.");
      value = op == '*' ? value * right : op == '/' ? value / right : value % right;
    }
  }

  private static double factor(String s, int[] pos) throws BigQueryException
  {
    skipSpaces(s, pos);
    if (pos[0] >= s.length()) throw error("EXPR", "Unexpected end of expression.");
    char c = s.charAt(pos[0]);
    // Unary signs recurse, so "--3" is 3 and "-2*3" is (-2)*3.
    if (c == '-' || c == '+')
    {
      pos[0]++;
      double v = factor(s, pos);
      return c == '-' ? -v : v;
    }
    if (c == '(')
    {
      pos[0]++;
      double v = sum(s, pos);
      skipSpaces(s, pos);
      if (pos[0] >= s.length() || s.charAt(pos[0]) != ')') throw error("EXPR", "Missing ')'.");
      pos[0]++;
      return v;
    }
    int start = pos[0];
    while (pos[0] < s.length() && (Character.isDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '.')) pos[0]++;
    if (start == pos[0]) throw error("EXPR", "Unexpected '" + c + "' at position " + (start + 1) + ".");
    return toDouble(s.substring(start, pos[0]), "EXPR");
  }

  private static void skipSpaces(String s, int[] pos)
  {
    while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
  }
}
