/*
 * createQuery wraps the SQL in a Query. Its execute copies every setting into a fresh map, takes
 * the logger from the attributes, runs the SQL with null parameters and maxRows 0, and wraps the
 * rows in a QueryResult.
 */
package JalbeTia;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the queries the driver runs itself on a connection, such as the SELECT from a client-side
 * view that feeds an INSERT; they run as the connection's statements do (StatementRunner).
 */
public class QueryFactory {
	/** One query: its SQL, run with the connection's settings. */
	public class Query {
		private final String sql;

		Query(String sql) {
			this.sql = sql;
		}

		public QueryResult execute(QueryContext context) throws BigQueryException {
			HashMap<String, Object> properties = new HashMap<String, Object>();
			for (String name : settings.keys())
				properties.put(name, settings.get(name));
			// A value under "logger" that is not a Logger fails the cast; a missing one passes
			// null.
			return new QueryResult(new StatementRunner(properties, (Logger) attributes.get("logger")).execute(sql, null, 0));
		}
	}

	private final ConnectionProperties2 settings;
	private final Map<String, Object> attributes;

	public QueryFactory(ConnectionProperties2 settings, Map<String, Object> attributes) {
		this.settings = settings;
		this.attributes = attributes;
	}

	public Query createQuery(ConnectionProperties4 session, int kind, String sql) {
		return new Query(sql);
	}
}
