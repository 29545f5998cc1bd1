/*
 * Static helpers: parseProperties and quoteValue read and write the name=value; connection-string
 * form, so quoted values round-trip. The rest read flags and settings from an operation's
 * properties, falling back to false or a fixed value.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Query and connection-string helpers.
 */
public class QueryUtils {

	protected QueryUtils() {
	}

	/**
	 * Parses a connection string of name=value pairs separated by ';'. A value may be quoted with '
	 * or ", in which case it may hold ';' and '=', and a doubled quote stands for one quote. Names
	 * and unquoted values are trimmed; a name without '=' gets the empty value.
	 */
	public static Hashtable<String, String> parseProperties(String str) throws Exception {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (str == null) {
			return result;
		}
		int i = 0;
		int n = str.length();
		// Trace for `a=1; b="x;y"; c`: a gets 1; b's quote is read before the ';' inside it, so b
		// gets x;y; c has no '=' and gets "".
		while (i < n) {
			int eq = str.indexOf('=', i);
			int semi = str.indexOf(';', i);
			// A ';' ahead of the next '=' ends a name with no value, so "x;y=1" gives x="" and
			// y="1".
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				// a name with no value
				int end = semi < 0 ? n : semi;
				String name = str.substring(i, end).trim();
				if (name.length() > 0) {
					result.put(name, "");
				}
				i = end + 1;
				continue;
			}
			String name = str.substring(i, eq).trim();
			i = eq + 1;
			// Only spaces, not tabs, are skipped before the quote check.
			while (i < n && str.charAt(i) == ' ') {
				i++;
			}
			String value;
			if (i < n && (str.charAt(i) == '"' || str.charAt(i) == '\'')) {
				char quote = str.charAt(i++);
				StringBuilder sb = new StringBuilder();
				while (true) {
					if (i >= n) {
						throw new Exception("The value of " + name + " has no closing quote.");
					}
					char c = str.charAt(i++);
					if (c == quote) {
						// A doubled quote is one literal quote, so 'it''s' reads as it's.
						if (i < n && str.charAt(i) == quote) {
							sb.append(quote);
							i++;
						} else {
							break;
						}
					} else {
						sb.append(c);
					}
				}
				value = sb.toString();
				// After the closing quote only spaces may come before ';' or the end; anything
				// else throws.
				while (i < n && str.charAt(i) != ';') {
					if (str.charAt(i) != ' ') {
						throw new Exception("Unexpected text after the quoted value of " + name + ".");
					}
					i++;
				}
			} else {
				int end = str.indexOf(';', i);
				if (end < 0) {
					end = n;
				}
				value = str.substring(i, end).trim();
				i = end;
			}
			// Steps past the ';'. A repeated name overwrites the earlier value, and an empty name
			// is dropped.
			i++;
			if (name.length() > 0) {
				result.put(name, value);
			}
		}
		return result;
	}

	/** The value as parseProperties reads it back: quoted with " when it holds ';', a quote or edge spaces. */
	public static String quoteValue(String value) {
		// trim drops every character up to and including space, so tabs at either edge also force
		// quoting; '=' needs no quoting, since a value runs to the next ';'. For example, say "hi"
		// becomes "say ""hi""".
		if (value.indexOf(';') < 0 && value.indexOf('"') < 0 && value.indexOf('\'') < 0 && value.equals(value.trim())) {
			return value;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	/** The HTTP settings of the operation's connection (RestRequest.HTTP_SETTINGS) by name. */
	public static java.util.Map<String, String> getHttpSettings(BigQueryClient client) {
		java.util.HashMap<String, String> settings = new java.util.HashMap<String, String>();
		for (String name : RestRequest.HTTP_SETTINGS) {
			String value = client.getProperty(name);
			// Settings with no value are left out rather than stored as null.
			if (value != null)
				settings.put(name, value);
		}
		return settings;
	}

	public static boolean isQueryPassthrough(BigQueryClient client) {
		return StringUtils.toBoolean(client.getProperty("QueryPassthrough"), false);
	}

	/** The key under which the statement's Storage API iterator is kept between its pages. */
	public static String getIteratorId(BigQueryClient client, ConnectionProperties2 props) {
		String id = props.get("iteratorid");
		// Statements with no iteratorid all use the one key "iterator".
		return StringUtils.isNullOrEmpty(id) ? "iterator" : id;
	}

	/** True when the operation serves a SQL query rather than a metadata call (the input "isquery"). */
	public static boolean isQueryClient(BigQueryClient client) {
		return StringUtils.toBoolean(client.getProperty("isquery"), false);
	}

	/** isQueryClient for settings: true when they serve a SQL query (the setting "isquery"). */
	public static boolean isQuerySettings(ConnectionSettings settings) {
		return StringUtils.toBoolean(settings.getSetting("isquery"), false);
	}
}
