/*
 * Holds one key column name, and fromSettings parses the PrimaryKeyIdentifiers property into the
 * key columns of a single table.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * A primary-key column of a table. BigQuery tables declare none; they come from the
 * PrimaryKeyIdentifiers setting: "table=col1,col2;other=col" ("*" for every table).
 */
public class KeyColumnInfo {
	private final String columnName;

	public KeyColumnInfo(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	/** The key columns PrimaryKeyIdentifiers gives the table; none when it names no such table. */
	public static KeyColumnInfo[] fromSettings(ConnectionProperties2 settings, String table) {
		ArrayList<KeyColumnInfo> keys = new ArrayList<KeyColumnInfo>();
		// Entries without '=' are skipped. A '*' entry and an entry for the table both add their
		// columns in entry order, so *=id;orders=id gives orders two id keys. Table names match
		// ignoring case.
		for (String entry : StringUtils.tokenize(settings.get("PrimaryKeyIdentifiers"), true, ";", true)) {
			int eq = entry.indexOf('=');
			if (eq < 0)
				continue;
			String name = entry.substring(0, eq).trim();
			if (name.equals("*") || name.equalsIgnoreCase(table))
				for (String column : StringUtils.tokenize(entry.substring(eq + 1), true, ",", true))
					keys.add(new KeyColumnInfo(column));
		}
		return keys.toArray(new KeyColumnInfo[keys.size()]);
	}
}
