/*
 * Tells temporary table names apart from real table names by their suffix alone.
 */
package JalbeTia;

/**
 * Object name rules: a table whose name ends in #TEMP is a temporary table held in memory by the
 * connection (TableDataWriter), not a BigQuery table.
 */
public class ObjectNameUtils {
	public static boolean isTempTable(String name) {
		// The check ignores case, so orders#temp counts as temporary; a null name never does.
		return name != null && name.toUpperCase().endsWith("#TEMP");
	}
}
