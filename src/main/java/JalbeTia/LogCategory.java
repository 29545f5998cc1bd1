/*
 * Lists the categories a log line can be filed under.
 */
package JalbeTia;

/**
 * The part of the driver a log line comes from.
 */
public enum LogCategory {
	CONNECTION, QUERY
}
