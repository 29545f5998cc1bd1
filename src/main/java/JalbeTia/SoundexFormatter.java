/*
 * Walks the uppercased letters of the argument, keeping the first letter as it is and appending
 * one digit per later letter from a lookup table. It stops once four characters are collected and
 * pads shorter codes with zeros.
 */
package JalbeTia;

/**
 * SOUNDEX(s): the four-character Soundex code (first letter, then three digits); text without a
 * letter gives "0000".
 */
class SoundexFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    if (arg == null) return null;
    // Indexed by letter minus 'A', one entry per letter A to Z; an entry of '0' means the letter
    // adds no digit.
    String codes = "01230120022455012623010202";
    StringBuilder sb = new StringBuilder();
    char last = 0;
    for (int i = 0; i < arg.length() && sb.length() < 4; i++)
    {
      char c = Character.toUpperCase(arg.charAt(i));
      if (c < 'A' || c > 'Z')
      {
        // Non-letters before the first letter are skipped, but one after it ends the code, so
        // "O'Brien" gives O000.
        if (sb.length() > 0) break;
        continue;
      }
      char code = codes.charAt(c - 'A');
      // The first letter's own code also becomes last, so a following letter with the same code
      // adds no digit, and adjacent letters sharing a code add only one.
      if (sb.length() == 0) sb.append(c);
      else if (code != '0' && code != last) sb.append(code);
      // H and W do not part letters of the same code; vowels do
      if (c != 'H' && c != 'W') last = code;
    }
    // Reached only by input with no letter A to Z; accented letters fall outside that range and
    // count as non-letters.
    if (sb.length() == 0) return "0000";
    while (sb.length() < 4) sb.append('0');
    return sb.toString();
  }
}
