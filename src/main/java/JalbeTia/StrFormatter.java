/*
 * Formats the number with BigDecimal and HALF_UP rounding, then pads it on the left with spaces to
 * the target length.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * STR(x [, length [, decimals]]): x rounded to decimals (default 0) and right-aligned in length
 * characters (default 10); decimals are dropped to fit, and a number that still does not fit
 * gives length asterisks.
 */
class StrFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    String l = argAt(arg, settings, 1), d = argAt(arg, settings, 2);
    // Decimals are capped at 16; a length of 0 or less, or negative decimals, give null.
    int length = l == null ? 10 : toInt(l, "STR"), decimals = d == null ? 0 : Math.min(16, toInt(d, "STR"));
    if (length <= 0 || decimals < 0) return null;
    BigDecimal x = BigDecimal.valueOf(toDouble(arg, "STR"));
    String text = x.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    if (text.length() > length)
    {
      // e.g. STR(123.456, 5, 2): 123.46 is too long, and the whole part 123 takes 3 characters,
      // which leaves room for one decimal: 123.5.
      int whole = x.setScale(0, RoundingMode.HALF_UP).toPlainString().length();
      if (whole > length) return "*".repeat(length);
      text = x.setScale(Math.max(0, length - whole - 1), RoundingMode.HALF_UP).toPlainString();
      // Rounding can drop a sign: -0.4 in length 3 rounds to 0 as a whole number but shows as -0.4
      // at one decimal, so the whole number 0 is used.
      if (text.length() > length) text = x.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
    return " ".repeat(length - text.length()) + text;
  }
}
