/*
 * Rounds with BigDecimal, starting from the input's double value, then strips trailing zeros and
 * prints without an exponent.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ROUND(x, length [, function]): x rounded half away from zero to length decimals (negative: left of
 * the point); a function other than 0 truncates instead.
 */
class Round2Formatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String length = argAt(arg, settings, 1);
    if (arg == null || length == null) return null;
    String function = argAt(arg, settings, 2);
    // Only a third argument that is present and not zero switches to truncation.
    boolean truncate = function != null && toInt(function, "ROUND") != 0;
    BigDecimal x = BigDecimal.valueOf(toDouble(arg, "ROUND"));
    // A negative length rounds to the left of the point. For example, 1234.5 with -2 gives 1.2E+3,
    // which prints as 1200.
    BigDecimal r = x.setScale(toInt(length, "ROUND"), truncate ? RoundingMode.DOWN : RoundingMode.HALF_UP);
    // Any zero result prints as "0", whatever its scale.
    return r.signum() == 0 ? "0" : r.stripTrailingZeros().toPlainString();
  }
}
