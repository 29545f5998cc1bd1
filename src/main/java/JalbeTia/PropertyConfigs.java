/*
 * Hands out cursors over the property table. Each getConfig call builds a new PropertyReader
 * positioned before the first row, so callers must call next() first and no two callers share a
 * position.
 */
package JalbeTia;

/**
 * The property configurations the driver knows, by name. There is one table,
 * BigQueryConnectionProperties3 (the other 13 table files are editions left out of the build), so
 * the one name is the driver's own, and every name reads that table.
 */
public class PropertyConfigs {
	/** The configuration names; a URL may start with one of index 1 and up followed by ':'. */
	public static String[] prefixes = new String[] { "googlebigquery" };

	protected PropertyConfigs() {
	}

	/** A new reader, at its start, over the table of the named configuration. */
	public static PropertyReader getConfig(String name) {
		return new PropertyReader(BigQueryConnectionProperties3.INSTANCE.getProperties());
	}
}
