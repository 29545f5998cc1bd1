/*
 * Copies the given properties once into a case-insensitive map and sets up a Logger only when
 * Logfile has a value. It hands each statement to StatementRunner together with that map and
 * logger. The hidden-property and masking helpers read the shared property table and the product
 * settings instead.
 */
package JalbeTia;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The provider's own (non-JDBC) connection behind a JDBC connection: its merged connection
 * properties, read by name in any case, and its log file.
 */
public class ProviderConnection {
	/**
	 * With CASE_INSENSITIVE_ORDER, "logfile" and "LogFile" are one key; if props holds both
	 * spellings, whichever putAll meets last wins.
	 */
	private final TreeMap<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private final Logger logger;

	public ProviderConnection(Map<String, Object> props) {
		this.properties.putAll(props);
		String logfile = getProperty("Logfile");
		// The logger is decided here once for the connection; 1 is the fallback given to toInt for
		// Verbosity.
		this.logger = StringUtils.isNullOrEmpty(logfile) ? null : new Logger(logfile, StringUtils.toInt(getProperty("Verbosity"), 1));
	}

	/** The value of the property; null when it was neither given nor has a default. */
	public String getProperty(String name) {
		Object value = properties.get(name);
		return value == null ? null : value.toString();
	}

	/** The log file; null when no Logfile is set. */
	public Logger getLogger() {
		return logger;
	}

	public void log(int level, LogCategory category, String fmt, Object... args) {
		if (logger != null) {
			// MessageFormat fills {0}-style slots, and a single quote in fmt starts quoted text,
			// so a literal apostrophe must be doubled.
			logger.log(level, "[" + category + "] ", new MessageFormat(fmt, Localization.getLocale()).format(args));
		}
	}

	/** True for the property table's hidden properties; name is compared without case, spaces or '_'. */
	public boolean isHiddenProperty(String name) {
		PropertyReader reader = PropertyConfigs.getConfig(PropertyConfigs.prefixes[0]);
		while (reader.next()) {
			// "Billing Project_Id" is compared as "BillingProjectId". A row whose visible column
			// holds anything but "true" counts as hidden, and a name not in the table counts as
			// visible.
			if (reader.get(0).equalsIgnoreCase(name.replace(" ", "").replace("_", ""))) {
				return !reader.get(8).equals("true");
			}
		}
		return false;
	}

	/** The Other setting (name=value pairs) with the values of sensitive names masked. */
	public String maskOther(String other) throws Exception {
		StringBuilder sb = new StringBuilder();
		Hashtable<String, String> pairs = QueryUtils.parseProperties(other);
		// Hashtable iteration order is unspecified, so the pairs may come out reordered. Written
		// keys keep their spelling; only the lookup form loses spaces and '_'.
		for (Map.Entry<String, String> e : pairs.entrySet()) {
			String value = StringUtils.maskValue(e.getKey().replace(" ", "").replace("_", ""), e.getValue(), ProductInfo.getSensitiveKeys());
			sb.append(e.getKey()).append('=').append(QueryUtils.quoteValue(value)).append(';');
		}
		return sb.toString();
	}

	/** Ends the connection. It holds nothing open: the log file is opened for each line. */
	public void close() {
	}

	/** Runs one statement with its parameters, giving at most maxRows rows (0: all). */
	public ResultData execute(String sql, List<QueryParameter> parameters, int maxRows) throws SQLException {
		log(2, LogCategory.QUERY, "Executing statement: {0}", sql);
		try {
			// Only BigQueryException is converted to SQLException here; other failures pass
			// through unchanged.
			return StatementRunner.of(this, properties, logger).execute(sql, parameters, maxRows);
		} catch (BigQueryException e) {
			throw SqlExceptions.wrap(e);
		}
	}
}
