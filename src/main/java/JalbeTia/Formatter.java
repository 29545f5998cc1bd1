package JalbeTia;

/**
 * A formatter: a scalar function evaluated on the client. capitalizeFirst is its one call (the
 * name stands for "format"): arg is the function's first argument, settings the others; a
 * formatter of no arguments ignores arg.
 */
public interface Formatter
{
  String capitalizeFirst(String arg, String[] settings) throws BigQueryException;
}
