/*
 * Maps formatter names to formatter classes. A table of built-in names is built lazily on the
 * first lookup, and any name it lacks falls back to ClassResolver.resolve. Callers receive a
 * Class, not an instance.
 */
package JalbeTia;

import java.util.Hashtable;

public class FormatterRegistry {
  /**
   * Null until the first lookupFormatter call; after that it refers to the filled table and is
   * never reassigned in this class.
   */
  private static Hashtable<String, Class> registry = null;
  /**
   * Lock object used only around the one-time construction of the table; lookups after
   * construction never take it.
   */
  private static Object lock = new Object();
  
  public static Class lookupFormatter(String name) {
    // This unsynchronized check lets later calls skip the lock once the table exists.
    if (registry == null) {

      synchronized (lock) {
        // Checked again under the lock because another thread may have built the table while this
        // one waited; without this check the table would be built a second time.
        if (registry == null) {

          // Entries go into a local table so that the shared field is set only after the last put.
          Hashtable<String, Class> r = new Hashtable<String, Class>();          
          // Keys are compared by Hashtable as exact, case-sensitive strings. A caller has to pass
          // this same prefix and upper-case name to hit the table; any other spelling falls
          // through to the resolver.
          r.put("RSSBUS.FORMATTERS.ABS2", Abs2Formatter.class);
          r.put("RSSBUS.FORMATTERS.ACOS", AcosFormatter.class);          
          r.put("RSSBUS.FORMATTERS.ASCII", AsciiFormatter.class);
          r.put("RSSBUS.FORMATTERS.ASIN", AsinFormatter.class);
          r.put("RSSBUS.FORMATTERS.ATAN", AtanFormatter.class);
          r.put("RSSBUS.FORMATTERS.ATN2", Atn2Formatter.class);          
          // The trailing 2 is part of the key: CEILING2 is registered here, but plain CEILING is
          // not.
          r.put("RSSBUS.FORMATTERS.CEILING2", Ceiling2Formatter.class);
          r.put("RSSBUS.FORMATTERS.CHAR2", Char2Formatter.class);
          r.put("RSSBUS.FORMATTERS.CHARINDEX", CharIndexFormatter.class);
          r.put("RSSBUS.FORMATTERS.CONCAT", ConcatFormatter.class);
          r.put("RSSBUS.FORMATTERS.CONTAINS2", Contains2Formatter.class);
          r.put("RSSBUS.FORMATTERS.COS", CosFormatter.class);
          r.put("RSSBUS.FORMATTERS.COT", CotFormatter.class);
          r.put("RSSBUS.FORMATTERS.CURRENT_DATE", CurrentDateFormatter.class);
          // CURRENT_TIMESTAMP and GETDATE both map to GetDateFormatter, so the two names return
          // the same class.
          r.put("RSSBUS.FORMATTERS.CURRENT_TIMESTAMP", GetDateFormatter.class);          
          r.put("RSSBUS.FORMATTERS.DATEADD2", DateAdd2Formatter.class);
          r.put("RSSBUS.FORMATTERS.DATEDIFF2", DateDiff2Formatter.class);
          r.put("RSSBUS.FORMATTERS.DATEFROMPARTS", DateFromPartsFormatter.class);
          r.put("RSSBUS.FORMATTERS.DATENAME", DateNameFormatter.class);
          r.put("RSSBUS.FORMATTERS.DATEPART", DatePartFormatter.class);
          r.put("RSSBUS.FORMATTERS.DATETIME2FROMPARTS", DateTime2FromPartsFormatter.class);
          r.put("RSSBUS.FORMATTERS.DATETIMEFROMPARTS", DateTimeFromPartsFormatter.class);
          r.put("RSSBUS.FORMATTERS.DAY2", Day2Formatter.class);
          r.put("RSSBUS.FORMATTERS.DEGREES", DegreesFormatter.class);           
          r.put("RSSBUS.FORMATTERS.EOMONTH", EoMonthFormatter.class);          
          r.put("RSSBUS.FORMATTERS.ENDSWITH2", EndsWith2Formatter.class);
          r.put("RSSBUS.FORMATTERS.EXP", ExpFormatter.class);
          r.put("RSSBUS.FORMATTERS.EXPR2", Expr2Formatter.class);
          r.put("RSSBUS.FORMATTERS.FLOOR2", Floor2Formatter.class);
          r.put("RSSBUS.FORMATTERS.FORMAT", FormatFormatter.class);          
          r.put("RSSBUS.FORMATTERS.GETDATE", GetDateFormatter.class);
          r.put("RSSBUS.FORMATTERS.GETUTCDATE", GetUtcDateFormatter.class);
          r.put("RSSBUS.FORMATTERS.INDEXOF", IndexOfFormatter.class);
          r.put("RSSBUS.FORMATTERS.ISDATE", IsDateFormatter.class);
          r.put("RSSBUS.FORMATTERS.ISNULL", IsNullFormatter.class);
          r.put("RSSBUS.FORMATTERS.JSON_EXTRACT", JsonExtractFormatter.class);
          r.put("RSSBUS.FORMATTERS.LEFT", LeftFormatter.class);
          r.put("RSSBUS.FORMATTERS.LEN", LenFormatter.class);
          r.put("RSSBUS.FORMATTERS.LOG", LogFormatter.class);
          r.put("RSSBUS.FORMATTERS.LOG10", Log10Formatter.class);
          r.put("RSSBUS.FORMATTERS.LOWER", LowerFormatter.class);          
          r.put("RSSBUS.FORMATTERS.LTRIM", LtrimFormatter.class);
          r.put("RSSBUS.FORMATTERS.MONTH2", Month2Formatter.class);
          r.put("RSSBUS.FORMATTERS.NCHAR", NcharFormatter.class);
          r.put("RSSBUS.FORMATTERS.PATINDEX", PatIndexFormatter.class);
          r.put("RSSBUS.FORMATTERS.PI", PiFormatter.class);
          r.put("RSSBUS.FORMATTERS.POWER", PowerFormatter.class);
          r.put("RSSBUS.FORMATTERS.QUOTENAME", QuoteNameFormatter.class);
          r.put("RSSBUS.FORMATTERS.RADIANS", RadiansFormatter.class);
          r.put("RSSBUS.FORMATTERS.RAND2", Rand2Formatter.class);          
          r.put("RSSBUS.FORMATTERS.REPLACE2", Replace2Formatter.class);
          r.put("RSSBUS.FORMATTERS.REPLICATE", ReplicateFormatter.class);
          r.put("RSSBUS.FORMATTERS.REVERSE", ReverseFormatter.class);
          r.put("RSSBUS.FORMATTERS.RIGHT", RightFormatter.class);
          r.put("RSSBUS.FORMATTERS.ROUND2", Round2Formatter.class);
          r.put("RSSBUS.FORMATTERS.RTRIM", RtrimFormatter.class);
          r.put("RSSBUS.FORMATTERS.SIGN", SignFormatter.class);
          r.put("RSSBUS.FORMATTERS.SIN", SinFormatter.class);
          r.put("RSSBUS.FORMATTERS.SMALLDATETIMEFROMPARTS", SmallDateTimeFromPartsFormatter.class);
          r.put("RSSBUS.FORMATTERS.SOUNDEX", SoundexFormatter.class);
          r.put("RSSBUS.FORMATTERS.SPACE", SpaceFormatter.class);          
          r.put("RSSBUS.FORMATTERS.SQRT2", Sqrt2Formatter.class);
          r.put("RSSBUS.FORMATTERS.SQUARE", SquareFormatter.class);          
          r.put("RSSBUS.FORMATTERS.STARTSWITH2", StartsWith2Formatter.class);
          r.put("RSSBUS.FORMATTERS.STR", StrFormatter.class);
          r.put("RSSBUS.FORMATTERS.STUFF", StuffFormatter.class);
          r.put("RSSBUS.FORMATTERS.SUBSTRING2", Substring2Formatter.class);
          r.put("RSSBUS.FORMATTERS.SYSDATETIME", SysDateTimeFormatter.class);
          r.put("RSSBUS.FORMATTERS.SYSUTCDATETIME", SysUtcDateTimeFormatter.class);
          r.put("RSSBUS.FORMATTERS.TAN", TanFormatter.class);
          r.put("RSSBUS.FORMATTERS.TIMEFROMPARTS", TimeFromPartsFormatter.class);
          r.put("RSSBUS.FORMATTERS.TRIM2", Trim2Formatter.class);
          r.put("RSSBUS.FORMATTERS.TOSTRING", ToStringFormatter.class);
          r.put("RSSBUS.FORMATTERS.UNICODE", UnicodeFormatter.class);
          r.put("RSSBUS.FORMATTERS.UPPER", UpperFormatter.class);
          r.put("RSSBUS.FORMATTERS.XML_EXTRACT", XmlExtractFormatter.class);
          r.put("RSSBUS.FORMATTERS.YEAR2", Year2Formatter.class);
          
          // The field is assigned once, after every entry has been put into the local table.
          registry = r;
        }
      }
    }

    // A registered name returns its class here. containsKey throws NullPointerException for a null
    // name, so null never reaches the resolver.
    if (registry.containsKey(name))
      return registry.get(name);

    // Unregistered names, including other casings of registered ones, go to ClassResolver.resolve,
    // and its result is returned unchanged.
    return ClassResolver.resolve(name);
  }
}
