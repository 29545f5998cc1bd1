/*
 * Formats a value as a date when it parses as one, and otherwise as a number. A one-letter code
 * with an optional digit count picks a fixed style, and any other format string is used as a
 * DecimalFormat pattern with root-locale symbols.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FORMAT(value, format): a number by a .NET format (N2, F1, P0, C2, D5 or a pattern such as
 * "#,##0.00"), or a date by a .NET date pattern (yyyy-MM-dd, u, ...).
 */
class FormatFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String format = argAt(arg, settings, 1);
    if (arg == null || format == null) return null;
    // A value that parses as a date always takes the date path, so date-like text is never
    // formatted as a number.
    LocalDateTime t = parseDate(arg);
    if (t != null)
      return DateTimeValue.parse(dateText(t)).format(format);
    double x = toDouble(arg, "FORMAT");
    // The whole format must be one of N, F, P, C or D in either case followed only by digits: "N2"
    // matches, while "N2x" falls through to the pattern path.
    Matcher m = Pattern.compile("([NnFfPpCcDd])(\\d*)").matcher(format);
    if (!m.matches()) return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(x);
    char kind = Character.toUpperCase(m.group(1).charAt(0));
    // With no digits, D pads to nothing and the others keep two decimals. "D5" on 42 gives
    // "00042", and "D" on -7.9 truncates to "-7".
    int digits = m.group(2).length() == 0 ? (kind == 'D' ? 0 : 2) : Integer.parseInt(m.group(2));
    switch (kind)
    {
      case 'D':
        String whole = Long.toString(Math.abs((long) x));
        return (x < 0 ? "-" : "") + "0".repeat(Math.max(0, digits - whole.length())) + whole;
      case 'F':
        // Going through Double.toString keeps the shortest decimal form, so "F1" on 2.25 rounds
        // half up to "2.3".
        return new BigDecimal(Double.toString(x)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
      case 'P':
        // P scales by 100 first: "P0" on 0.125 gives "13 %".
        return grouped(x * 100, digits) + " %";
      case 'C':
        // The sign goes before the dollar sign: "C2" on -3.5 gives "-$3.50".
        return (x < 0 ? "-$" : "$") + grouped(Math.abs(x), digits);
      default:
        return grouped(x, digits);
    }
  }

  /**
   * Builds a grouping pattern with exactly digits decimals and rounds half up: 1234.5 with 2 gives
   * "1,234.50".
   */
  private static String grouped(double x, int digits)
  {
    DecimalFormat f = new DecimalFormat("#,##0" + (digits > 0 ? "." + "0".repeat(digits) : ""), DecimalFormatSymbols.getInstance(Locale.ROOT));
    f.setRoundingMode(RoundingMode.HALF_UP);
    return f.format(x);
  }
}
