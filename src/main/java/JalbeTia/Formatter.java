/*
 * Declares the single call every client-side scalar function implements; it takes the arguments as
 * text and returns text or null.
 */
package JalbeTia;

/**
 * A formatter: a scalar function evaluated on the client. format is its one call: arg is the
 * function's first argument, settings the others; a formatter of no arguments ignores arg.
 */
public interface Formatter
{
  String format(String arg, String[] settings) throws BigQueryException;
}
