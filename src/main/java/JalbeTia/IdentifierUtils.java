/*
 * Tells whether a table name is one of four fixed view names, matched ignoring case; a null name
 * matches none of them.
 */
package JalbeTia;

/**
 * Identifier rules: the driver's client-side views (ScriptRegistry's Datasets, Projects,
 * PartitionsList and PartitionsValues) are answered by the driver, not by a BigQuery table.
 */
public class IdentifierUtils {
	private static final String[] CLIENT_SIDE_VIEWS = { "Datasets", "Projects", "PartitionsList", "PartitionsValues" };

	public static boolean isClientSideView(String name) {
		for (String view : CLIENT_SIDE_VIEWS)
			if (view.equalsIgnoreCase(name))
				return true;
		return false;
	}
}
