// Part of the stand-in for Google BigQuery and its sign-in service (tests and trials only; not Google).
package stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.GoogleStandIn.GoogleError;
import stubs.GoogleStandIn.Request;
import stubs.GoogleStandIn.Response;

/**
 * The BigQuery side of the stand-in for Google's servers (not Google BigQuery): REST v2 and the Storage read
 * API's REST form over an embedded H2 database, where datasets are schemas and tables are tables.
 */
public final class StandInBigQuery {
	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final String RESULTS = "_standin_results";

	/** A job: its configuration, its result table and what it reports. */
	private static final class Job {
		String project, id, location, type;
		Map<String, Object> configuration;
		long created = System.currentTimeMillis();
		int pollsLeft;
		String statementType;
		long affected = -1;
		String[] destination;
		Map<String, Object> errorResult;
		List<Object> errors = new ArrayList<>();
		Map<String, Object> loadStats;
		String ddl;
	}

	/** A read session of the Storage read API: the rows it saw when made. */
	private static final class Session {
		List<Map<String, Object>> fields;
		List<Object[]> rows;
		boolean arrow;
	}

	private final GoogleStandIn owner;
	private final String url;
	private final Connection keep;
	private final Set<String> projects = ConcurrentHashMap.newKeySet();
	private final Map<String, String> datasetProject = new ConcurrentHashMap<>();
	private final Map<String, String> datasetLocation = new ConcurrentHashMap<>();
	private final Map<String, Map<String, Object>> datasetInfo = new ConcurrentHashMap<>();
	private final Map<String, Map<String, Object>> tableInfo = new ConcurrentHashMap<>();
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private volatile int runningPolls;
	private volatile long maxResultRows = Long.MAX_VALUE;
	private volatile String defaultLocation = System.getProperty("standin.location", "US");
	private volatile int storageBatchRows = 1000;
	private final AtomicInteger readSessions = new AtomicInteger();

	StandInBigQuery(GoogleStandIn owner) throws SQLException {
		this.owner = owner;
		url = "jdbc:h2:mem:standin" + DATABASES.incrementAndGet()
				+ ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		keep = open();
		try (Statement s = keep.createStatement()) {
			// BigQuery's own type names, for DDL written in its dialect
			for (String d : new String[] { "INT64 AS BIGINT", "FLOAT64 AS DOUBLE PRECISION", "BOOL AS BOOLEAN", "STRING AS VARCHAR",
					"BYTES AS VARBINARY", "BIGNUMERIC AS NUMERIC(76,38)", "GEOGRAPHY AS VARCHAR", "DATETIME AS TIMESTAMP(6)" })
				s.execute("CREATE DOMAIN PUBLIC." + d);
			s.execute("CREATE SCHEMA " + q(RESULTS));
		}
		projects.add(owner.getProjectId());
	}

	void close() {
		try (Statement s = keep.createStatement()) {
			s.execute("SHUTDOWN");
		} catch (SQLException ignored) {
		}
	}

	// ---- settings for tests ----

	/** Each job created from now on reports RUNNING for this many polls (jobs.get, getQueryResults, jobs.query). */
	public void setJobRunningPolls(int polls) {
		runningPolls = polls;
	}

	/** A SELECT with more rows than this and no destination table fails with responseTooLarge. */
	public void setMaxResultRows(long rows) {
		maxResultRows = rows;
	}

	public void setDefaultLocation(String location) {
		defaultLocation = location;
	}

	public void setDatasetLocation(String dataset, String location) {
		datasetLocation.put(dataset.toLowerCase(Locale.ROOT), location);
	}

	/** Rows per message of a Storage read stream. */
	public void setStorageBatchRows(int rows) {
		storageBatchRows = rows;
	}

	/** How many jobs are kept (jobs.delete removes one). */
	public int getJobCount() {
		return jobs.size();
	}

	/** How many Storage read sessions have been made so far. */
	public int getReadSessionCount() {
		return readSessions.get();
	}

	public void addProject(String project) {
		projects.add(project);
	}

	/** Puts a dataset (made by SQL) under another project than the default one. */
	public void setDatasetProject(String dataset, String project) {
		projects.add(project);
		datasetProject.put(lc(dataset), project);
	}

	/** Sets what REST would say of a table made by SQL, e.g. ("timePartitioning", "{\"type\":\"DAY\",\"field\":\"d\"}"). */
	public void setTableOption(String dataset, String table, String key, String json) {
		String[] t = findTable(dataset, table);
		if (t == null)
			throw new IllegalArgumentException("No table " + dataset + "." + table);
		info(t).put(key, StandInJson.parse(json));
	}

	/** Runs SQL in H2's dialect on the stand-in's database (datasets are schemas). */
	public void executeDirect(String sql) throws SQLException {
		try (Connection c = connect(null); Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}

	// ---- H2 helpers ----

	/** H2 directly, not through DriverManager, whose list of drivers another jar on the class path may cut short. */
	private Connection open() throws SQLException {
		return new org.h2.Driver().connect(url, new java.util.Properties());
	}

	private Connection connect(String dataset) throws SQLException {
		Connection c = open();
		try (Statement s = c.createStatement()) {
			s.execute("SET TIME ZONE 'UTC'");
			if (dataset != null) {
				s.execute("SET SCHEMA " + q(dataset));
				s.execute("SET SCHEMA_SEARCH_PATH " + q(dataset) + ", PUBLIC");
			}
		}
		return c;
	}

	static String q(String id) {
		return "\"" + id.replace("\"", "\"\"") + "\"";
	}

	private static String lc(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	/** The stored name of a dataset (schema), or null. */
	private String findDataset(String dataset) {
		if (dataset == null)
			return null;
		if (dataset.equalsIgnoreCase(RESULTS)) // a job's owner may read its anonymous result table; listings leave it out
			return RESULTS;
		for (String s : listSchemas())
			if (s.equalsIgnoreCase(dataset))
				return s;
		return null;
	}

	private List<String> listSchemas() {
		List<String> out = new ArrayList<>();
		try (Statement s = keep.createStatement();
				ResultSet rs = s.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME")) {
			while (rs.next()) {
				String n = rs.getString(1);
				if (!n.equals("INFORMATION_SCHEMA") && !n.equals("PUBLIC") && !n.startsWith("_standin"))
					out.add(n);
			}
		} catch (SQLException e) {
			throw new GoogleError(500, "internalError", e.getMessage());
		}
		return out;
	}

	private String projectOf(String dataset) {
		return datasetProject.getOrDefault(lc(dataset), owner.getProjectId());
	}

	private String locationOf(String dataset) {
		return dataset == null ? defaultLocation : datasetLocation.getOrDefault(lc(dataset), defaultLocation);
	}

	private void checkProject(String project) {
		if (!projects.contains(project))
			throw new GoogleError(404, "notFound", "Not found: Project " + project);
	}

	private String dataset(String project, String dataset) {
		checkProject(project);
		String d = findDataset(dataset);
		if (d == null || !projectOf(d).equals(project))
			throw new GoogleError(404, "notFound", "Not found: Dataset " + project + ":" + dataset);
		return d;
	}

	/** {schema, table, "TABLE"|"VIEW"} of an existing table, or null. */
	private String[] findTable(String dataset, String table) {
		// Table names also match case-insensitively here, while BigQuery table names are
		// case-sensitive by default.
		try (PreparedStatement p = keep.prepareStatement("SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES "
				+ "WHERE UPPER(TABLE_SCHEMA) = UPPER(?) AND UPPER(TABLE_NAME) = UPPER(?)")) {
			p.setString(1, dataset);
			p.setString(2, table);
			try (ResultSet rs = p.executeQuery()) {
				return rs.next() ? new String[] { rs.getString(1), rs.getString(2), rs.getString(3).equals("VIEW") ? "VIEW" : "TABLE" } : null;
			}
		} catch (SQLException e) {
			throw new GoogleError(500, "internalError", e.getMessage());
		}
	}

	private String[] table(String project, String dataset, String table) {
		String d = dataset(project, dataset);
		String[] t = findTable(d, table);
		if (t == null)
			throw new GoogleError(404, "notFound", "Not found: Table " + project + ":" + dataset + "." + table);
		return t;
	}

	private Map<String, Object> info(String[] t) {
		return tableInfo.computeIfAbsent(lc(t[0] + "." + t[1]), k -> new LinkedHashMap<>());
	}

	private static final Map<String, String> DOMAIN_TYPES = Map.of("INT64", "INTEGER", "FLOAT64", "FLOAT", "BOOL", "BOOLEAN", "STRING", "STRING",
			"BYTES", "BYTES", "BIGNUMERIC", "BIGNUMERIC", "GEOGRAPHY", "GEOGRAPHY", "DATETIME", "DATETIME");

	private static String bqType(String h2, String domain, int precision, int scale) {
		if (domain != null && DOMAIN_TYPES.containsKey(domain))
			return DOMAIN_TYPES.get(domain);
		switch (h2) {
		case "BIGINT": case "INTEGER": case "SMALLINT": case "TINYINT": return "INTEGER";
		case "DOUBLE PRECISION": case "REAL": case "DECFLOAT": case "FLOAT": return "FLOAT";
		case "NUMERIC": case "DECIMAL": return scale > 9 ? "BIGNUMERIC" : "NUMERIC";
		case "BOOLEAN": return "BOOLEAN";
		case "BINARY VARYING": case "BINARY": case "BINARY LARGE OBJECT": return "BYTES";
		case "DATE": return "DATE";
		case "TIME": case "TIME WITH TIME ZONE": return "TIME";
		case "TIMESTAMP": return "DATETIME";
		case "TIMESTAMP WITH TIME ZONE": return "TIMESTAMP";
		case "JSON": return "JSON";
		case "GEOMETRY": return "GEOGRAPHY";
		default: return h2.startsWith("INTERVAL") ? "INTERVAL" : "STRING";
		}
	}

	private static String h2Type(Map<String, Object> f) {
		String type = StandInJson.str(f, "type");
		String mode = StandInJson.str(f, "mode");
		String t;
		switch (type == null ? "" : type.toUpperCase(Locale.ROOT)) {
		case "INTEGER": case "INT64": t = "BIGINT"; break;
		case "FLOAT": case "FLOAT64": t = "DOUBLE PRECISION"; break;
		case "NUMERIC": case "DECIMAL": t = "NUMERIC(38,9)"; break;
		case "BIGNUMERIC": case "BIGDECIMAL": t = "NUMERIC(76,38)"; break;
		case "BOOLEAN": case "BOOL": t = "BOOLEAN"; break;
		case "STRING": t = "CHARACTER VARYING"; break;
		case "BYTES": t = "BINARY VARYING"; break;
		case "DATE": t = "DATE"; break;
		case "TIME": t = "TIME(6)"; break;
		case "DATETIME": t = "TIMESTAMP(6)"; break;
		case "TIMESTAMP": t = "TIMESTAMP(6) WITH TIME ZONE"; break;
		// A RECORD or STRUCT field becomes one text column here, and its nested fields are not
		// kept as columns. GEOGRAPHY, JSON and INTERVAL are also plain text. BigQuery keeps nested
		// fields as real subcolumns.
		case "GEOGRAPHY": case "JSON": case "INTERVAL": case "RECORD": case "STRUCT": t = "CHARACTER VARYING"; break;
		default: throw new GoogleError(400, "invalid", "Invalid value for type: " + type + " is not a valid value");
		}
		if ("REPEATED".equalsIgnoreCase(mode))
			return t + " ARRAY";
		return "REQUIRED".equalsIgnoreCase(mode) ? t + " NOT NULL" : t;
	}

	/** The BigQuery schema fields of a table, from H2's catalog and what REST calls said about it. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> fields(String[] t) {
		Map<String, Object> declared = (Map<String, Object>) info(t).getOrDefault("fields", Map.of());
		List<Map<String, Object>> out = new ArrayList<>();
		try (PreparedStatement p = keep.prepareStatement("SELECT c.COLUMN_NAME, c.DATA_TYPE, c.DOMAIN_NAME, c.NUMERIC_PRECISION, "
				+ "c.NUMERIC_SCALE, c.IS_NULLABLE, e.DATA_TYPE, e.NUMERIC_PRECISION, e.NUMERIC_SCALE FROM INFORMATION_SCHEMA.COLUMNS c "
				+ "LEFT JOIN INFORMATION_SCHEMA.ELEMENT_TYPES e ON e.OBJECT_SCHEMA = c.TABLE_SCHEMA AND e.OBJECT_NAME = c.TABLE_NAME "
				+ "AND e.COLLECTION_TYPE_IDENTIFIER = c.DTD_IDENTIFIER WHERE c.TABLE_SCHEMA = ? AND c.TABLE_NAME = ? AND c.IS_VISIBLE "
				+ "ORDER BY c.ORDINAL_POSITION")) {
			p.setString(1, t[0]);
			p.setString(2, t[1]);
			try (ResultSet rs = p.executeQuery()) {
				while (rs.next()) {
					String name = rs.getString(1);
					Map<String, Object> d = (Map<String, Object>) declared.get(lc(name));
					if (d != null) {
						out.add(d);
						continue;
					}
					boolean array = rs.getString(2).equals("ARRAY");
					String type = array ? bqType(rs.getString(7), null, rs.getInt(8), rs.getInt(9))
							: bqType(rs.getString(2), rs.getString(3), rs.getInt(4), rs.getInt(5));
					out.add(StandInJson.obj("name", name, "type", type, "mode", array ? "REPEATED" : rs.getString(6).equals("YES") ? "NULLABLE" : "REQUIRED"));
				}
			}
		} catch (SQLException e) {
			throw new GoogleError(500, "internalError", e.getMessage());
		}
		return out;
	}

	private long count(String[] t) {
		try (Statement s = keep.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + q(t[0]) + "." + q(t[1]))) {
			rs.next();
			return rs.getLong(1);
		} catch (SQLException e) {
			throw new GoogleError(400, "invalid", e.getMessage());
		}
	}

	// ---- values ----

	/** Reads rows of a table (in insertion order) as Java values typed by the BigQuery fields. */
	private List<Object[]> read(String[] t, List<Map<String, Object>> fields, String where, long offset, long limit) {
		StringBuilder cols = new StringBuilder();
		for (Map<String, Object> f : fields)
			cols.append(cols.length() == 0 ? "" : ", ").append(q(StandInJson.str(f, "name")));
		String sql = "SELECT " + (cols.length() == 0 ? "1" : cols) + " FROM " + q(t[0]) + "." + q(t[1]) + (where == null ? "" : " WHERE " + where)
				+ ("TABLE".equals(t[2]) ? " ORDER BY _ROWID_" : "") + " LIMIT " + limit + " OFFSET " + offset;
		List<Object[]> rows = new ArrayList<>();
		try (Connection c = connect(t[0]); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				Object[] row = new Object[fields.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = value(rs, i + 1, fields.get(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			throw queryError(e);
		}
		return rows;
	}

	private static Object value(ResultSet rs, int i, Map<String, Object> f) throws SQLException {
		String type = StandInJson.str(f, "type");
		if ("REPEATED".equals(StandInJson.str(f, "mode"))) {
			Array a = rs.getArray(i);
			if (a == null)
				return new ArrayList<>();
			List<Object> l = new ArrayList<>();
			for (Object o : (Object[]) a.getArray())
				l.add(normalize(o, type));
			return l;
		}
		switch (type) {
		case "DATE": return rs.getObject(i, LocalDate.class);
		case "TIME": return rs.getObject(i, LocalTime.class);
		case "DATETIME": return rs.getObject(i, LocalDateTime.class);
		case "TIMESTAMP": return rs.getObject(i, OffsetDateTime.class);
		case "INTERVAL": return interval((org.h2.api.Interval) rs.getObject(i));
		default: return normalize(rs.getObject(i), type);
		}
	}

	private static Object normalize(Object o, String type) {
		if (o == null)
			return null;
		switch (type) {
		case "INTEGER": return ((Number) o).longValue();
		case "FLOAT": return ((Number) o).doubleValue();
		case "NUMERIC": case "BIGNUMERIC": return o instanceof BigDecimal ? o : new BigDecimal(o.toString());
		case "DATE": return o instanceof java.sql.Date ? ((java.sql.Date) o).toLocalDate() : o;
		case "TIME": return o instanceof java.sql.Time ? ((java.sql.Time) o).toLocalTime() : o;
		case "DATETIME": return o instanceof java.sql.Timestamp ? ((java.sql.Timestamp) o).toLocalDateTime() : o;
		case "BOOLEAN": case "BYTES": case "TIMESTAMP": return o;
		default: return o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : o.toString();
		}
	}

	/** BigQuery's canonical interval text, Y-M D H:M:S[.F], each part with its own sign. */
	private static String interval(org.h2.api.Interval v) {
		if (v == null)
			return null;
		long months = v.getYears() * 12 + v.getMonths();
		long nanos = ((v.getHours() * 60 + v.getMinutes()) * 60 + v.getSeconds()) * 1_000_000_000L + v.getNanosOfSecond();
		long s = Math.abs(nanos) / 1_000_000_000L;
		String f = plain(BigDecimal.valueOf(Math.abs(nanos) % 1_000_000_000L, 9));
		return (months < 0 ? "-" : "") + Math.abs(months) / 12 + "-" + Math.abs(months) % 12 + " " + v.getDays() + " "
				+ (nanos < 0 ? "-" : "") + s / 3600 + ":" + s / 60 % 60 + ":" + s % 60 + (f.equals("0") ? "" : f.substring(1));
	}

	private static String plain(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	private static String time(LocalTime t) {
		String s = String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
		return t.getNano() / 1000 == 0 ? s : s + String.format(".%06d", t.getNano() / 1000);
	}

	private static long micros(OffsetDateTime t) {
		return ChronoUnit.MICROS.between(Instant.EPOCH, t.toInstant());
	}

	/** A value as BigQuery's REST rows give it ({"v": ...}). */
	private static Object rest(Object o, String type, boolean int64Timestamp) {
		if (o == null)
			return null;
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object e : (List<?>) o)
				l.add(cell(rest(e, type, int64Timestamp)));
			return l;
		}
		switch (type) {
		case "FLOAT": return Double.toString((Double) o);
		case "NUMERIC": case "BIGNUMERIC": return plain((BigDecimal) o);
		case "BYTES": return Base64.getEncoder().encodeToString((byte[]) o);
		case "TIME": return time((LocalTime) o);
		case "DATETIME": return ((LocalDateTime) o).toLocalDate() + "T" + time(((LocalDateTime) o).toLocalTime());
		case "TIMESTAMP": {
			long us = micros((OffsetDateTime) o);
			if (int64Timestamp)
				return Long.toString(us);
			BigDecimal sec = BigDecimal.valueOf(us, 6).stripTrailingZeros();
			String digits = sec.unscaledValue().abs().toString();
			int exp = digits.length() - 1 - sec.scale();
			return (us < 0 ? "-" : "") + digits.charAt(0) + "." + (digits.length() > 1 ? digits.substring(1) : "0") + "E" + exp;
		}
		default: return o.toString();
		}
	}

	private static Map<String, Object> cell(Object v) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("v", v);
		return m;
	}

	private static List<Object> restRows(List<Object[]> rows, List<Map<String, Object>> fields, boolean int64Timestamp) {
		List<Object> out = new ArrayList<>();
		for (Object[] row : rows) {
			List<Object> f = new ArrayList<>();
			for (int i = 0; i < row.length; i++)
				f.add(cell(rest(row[i], StandInJson.str(fields.get(i), "type"), int64Timestamp)));
			out.add(StandInJson.obj("f", f));
		}
		return out;
	}

	static OffsetDateTime parseTimestamp(String s) {
		s = s.trim();
		if (s.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
			BigDecimal us = new BigDecimal(s).movePointRight(6);
			return Instant.EPOCH.plus(us.longValue(), ChronoUnit.MICROS).atOffset(ZoneOffset.UTC);
		}
		String t = s.replace(' ', 'T');
		if (t.endsWith("TUTC"))
			t = t.substring(0, t.length() - 4) + "Z";
		if (t.matches(".*[+-]\\d\\d$"))
			t += ":00";
		if (t.length() == 10)
			t += "T00:00:00";
		if (t.endsWith("Z") || t.matches(".*T.*[+-]\\d\\d:\\d\\d$"))
			return OffsetDateTime.parse(t);
		return LocalDateTime.parse(t).atOffset(ZoneOffset.UTC);
	}

	/** A JSON or text value converted for a column of the given BigQuery field, as H2 takes it. */
	private static Object convert(Object v, Map<String, Object> f) {
		String name = StandInJson.str(f, "name");
		String type = StandInJson.str(f, "type").toUpperCase(Locale.ROOT);
		String mode = StandInJson.str(f, "mode");
		if (v == null) {
			if ("REQUIRED".equalsIgnoreCase(mode))
				throw new IllegalArgumentException("Missing required field: " + name + ".");
			return null;
		}
		if ("REPEATED".equalsIgnoreCase(mode)) {
			if (!(v instanceof List))
				throw new IllegalArgumentException("Array specified for non-repeated field: " + name + ".");
			List<?> l = (List<?>) v;
			Object[] a = new Object[l.size()];
			Map<String, Object> e = StandInJson.obj("name", name, "type", type, "mode", "NULLABLE");
			for (int i = 0; i < a.length; i++)
				a[i] = convert(l.get(i), e);
			return a;
		}
		if (v instanceof List || v instanceof Map) {
			if (type.equals("RECORD") || type.equals("STRUCT") || type.equals("JSON"))
				return StandInJson.write(v);
			throw new IllegalArgumentException("This field: " + name + " is not a record.");
		}
		String s = v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		try {
			switch (type) {
			case "INTEGER": case "INT64": return new BigDecimal(s).longValueExact();
			case "FLOAT": case "FLOAT64": return Double.parseDouble(s);
			case "NUMERIC": case "BIGNUMERIC": return new BigDecimal(s);
			case "BOOLEAN": case "BOOL":
				if (s.equalsIgnoreCase("true") || s.equals("1"))
					return true;
				if (s.equalsIgnoreCase("false") || s.equals("0"))
					return false;
				throw new IllegalArgumentException();
			case "BYTES": return Base64.getDecoder().decode(s);
			case "DATE": return LocalDate.parse(s.trim());
			case "TIME": return LocalTime.parse(s.trim());
			case "DATETIME": {
				String t = s.trim().replace(' ', 'T');
				return t.length() == 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t);
			}
			case "TIMESTAMP": return parseTimestamp(s);
			default: return s;
			}
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Cannot convert value to " + type.toLowerCase(Locale.ROOT) + " (bad value): " + s + " for field " + name);
		}
	}

	// ---- SQL rewriting ----

	private static final Map<String, String> CAST_TYPES = Map.of("INT64", "BIGINT", "FLOAT64", "DOUBLE PRECISION", "BOOL", "BOOLEAN",
			"STRING", "VARCHAR", "BYTES", "VARBINARY", "BIGNUMERIC", "NUMERIC(76,38)", "DATETIME", "TIMESTAMP(6)");

	/**
	 * Rewrites only what H2 must be told otherwise: `project.dataset.table` (and [project:dataset.table] in legacy
	 * SQL) become "dataset"."table", BigQuery's double-quoted strings become single-quoted, @name and ? become JDBC
	 * parameters (their names in order go to params), and CAST(... AS INT64|STRING|...) gets H2's type names.
	 */
	String rewrite(String sql, boolean legacy, List<String> params, Set<String> datasets) {
		// Everything not named in the comment above, such as BigQuery-only functions and syntax,
		// reaches H2 unchanged. Such SQL runs with H2's meaning or fails in H2, where BigQuery
		// would run it.
		StringBuilder out = new StringBuilder();
		int n = sql.length(), i = 0, positional = 0;
		String lastWord = "";
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				boolean triple = sql.startsWith("" + c + c + c, i);
				int j = i + (triple ? 3 : 1);
				boolean raw = i > 0 && (sql.charAt(i - 1) == 'r' || sql.charAt(i - 1) == 'R') && out.length() > 0
						&& !Character.isLetterOrDigit(i > 1 ? sql.charAt(i - 2) : ' ');
				if (raw)
					out.setLength(out.length() - 1);
				StringBuilder lit = new StringBuilder();
				while (j < n && !(triple ? sql.startsWith("" + c + c + c, j) : sql.charAt(j) == c)) {
					char d = sql.charAt(j);
					if (d == '\\' && !raw && j + 1 < n) {
						char e = sql.charAt(++j);
						lit.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
					} else if (d == c && !triple && j + 1 < n && sql.charAt(j + 1) == c) {
						lit.append(c);
						j++;
					} else {
						lit.append(d);
					}
					j++;
				}
				out.append('\'').append(lit.toString().replace("'", "''")).append('\'');
				i = Math.min(n, j + (triple ? 3 : 1));
				lastWord = "";
				continue;
			}
			if ((c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') || c == '#') {
				while (i < n && sql.charAt(i) != '\n')
					i++;
				continue;
			}
			if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
				out.append(' ');
				continue;
			}
			if (c == '@' && i + 1 < n && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
					j++;
				params.add(sql.substring(i + 1, j));
				out.append('?');
				i = j;
				continue;
			}
			if (c == '?') {
				params.add("#" + positional++);
				out.append('?');
				i++;
				continue;
			}
			// Legacy SQL only gets its [project:dataset.table] names rewritten and then runs as H2
			// SQL. BigQuery gives legacy SQL its own functions and semantics.
			if (legacy && c == '[') {
				int end = sql.indexOf(']', i);
				String name = end < 0 ? "" : sql.substring(i + 1, end);
				if (name.contains(".")) {
					String[] parts = name.substring(name.indexOf(':') + 1).split("\\.");
					if (parts.length >= 2) {
						datasets.add(parts[parts.length - 2]);
						out.append(q(parts[parts.length - 2])).append('.').append(q(parts[parts.length - 1]));
						i = end + 1;
						continue;
					}
				}
			}
			if (c == '`' || Character.isJavaIdentifierStart(c)) {
				List<String> parts = new ArrayList<>();
				boolean quoted = false;
				int j = i;
				while (true) {
					if (j < n && sql.charAt(j) == '`') {
						int end = sql.indexOf('`', j + 1);
						if (end < 0)
							throw new GoogleError(400, "invalidQuery", "Syntax error: Unclosed identifier literal at [1:" + (j + 1) + "]");
						for (String p : sql.substring(j + 1, end).split("\\."))
							parts.add(p);
						quoted = true;
						j = end + 1;
					} else if (j < n && Character.isJavaIdentifierStart(sql.charAt(j))) {
						int k = j;
						while (k < n && Character.isJavaIdentifierPart(sql.charAt(k)))
							k++;
						parts.add(sql.substring(j, k));
						j = k;
					} else {
						break;
					}
					if (j + 1 < n && sql.charAt(j) == '.' && (sql.charAt(j + 1) == '`' || Character.isJavaIdentifierStart(sql.charAt(j + 1))))
						j++;
					else
						break;
				}
				boolean project = parts.size() >= 3 && (quoted || projects.contains(parts.get(0)));
				if (project)
					parts.remove(0);
				String word = parts.get(parts.size() - 1);
				int k = j;
				while (k < n && Character.isWhitespace(sql.charAt(k)))
					k++;
				if (!quoted && parts.size() == 1 && lastWord.equalsIgnoreCase("AS") && k < n && sql.charAt(k) == ')'
						&& CAST_TYPES.containsKey(word.toUpperCase(Locale.ROOT))) {
					out.append(CAST_TYPES.get(word.toUpperCase(Locale.ROOT)));
				} else if (quoted || project) {
					if (parts.size() >= 2)
						datasets.add(parts.get(parts.size() - 2));
					for (int p = 0; p < parts.size(); p++)
						out.append(p == 0 ? "" : ".").append(q(parts.get(p)));
				} else {
					if (parts.size() == 2 && (k >= n || sql.charAt(k) != '('))
						datasets.add(parts.get(0));
					out.append(sql, i, j);
				}
				lastWord = parts.size() == 1 && !quoted ? word : "";
				i = j;
				continue;
			}
			if (!Character.isWhitespace(c))
				lastWord = "";
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static String firstWords(String sql) {
		String s = sql.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("(?m)(--|#).*$", " ").trim().replaceAll("^\\(+", "");
		String[] w = s.split("\\s+", 6);
		StringBuilder b = new StringBuilder();
		for (String x : w)
			b.append(x.toUpperCase(Locale.ROOT)).append(' ');
		return b.toString();
	}

	private static String statementType(String sql) {
		String w = firstWords(sql).replace("OR REPLACE ", "").replace("TEMP ", "").replace("TEMPORARY ", "");
		for (String k : new String[] { "SELECT", "WITH", "VALUES", "TABLE" })
			if (w.startsWith(k + " "))
				return "SELECT";
		for (String k : new String[] { "INSERT", "UPDATE", "DELETE", "MERGE" })
			if (w.startsWith(k + " "))
				return k;
		String[] p = w.split(" ");
		if (p.length > 1 && (p[0].equals("CREATE") || p[0].equals("DROP") || p[0].equals("ALTER") || p[0].equals("TRUNCATE")))
			return p[0] + "_" + (p[1].equals("SCHEMA") ? "SCHEMA" : p[1].equals("VIEW") ? "VIEW" : p[1].equals("FUNCTION") ? "FUNCTION" : "TABLE");
		// Any other statement, such as a multi-statement script with DECLARE or BEGIN, is labelled
		// SCRIPT and handed to H2 as it stands. BigQuery runs a script as a parent job with one
		// child job per statement.
		return "SCRIPT";
	}

	private static GoogleError queryError(SQLException e) {
		String m = e.getMessage();
		int cut = m.indexOf("; SQL statement:");
		m = cut < 0 ? m : m.substring(0, cut);
		int code = e.getErrorCode();
		if (code == 42102 || code == 42103 || code == 42104 || code == 90079)
			return new GoogleError(404, "notFound", "Not found: " + m);
		return new GoogleError(400, "invalidQuery", m);
	}

	private static Object paramValue(Map<String, Object> type, Map<String, Object> value) {
		if (value == null)
			return null;
		String t = StandInJson.str(type, "type");
		if ("ARRAY".equals(t)) {
			List<Object> l = new ArrayList<>();
			for (Object o : StandInJson.list(value, "arrayValues"))
				l.add(paramValue(StandInJson.map(type, "arrayType"), StandInJson.map(o)));
			Object[] a = new Object[l.size()];
			for (int i = 0; i < a.length; i++)
				a[i] = l.get(i);
			return a;
		}
		if ("STRUCT".equals(t))
			throw new GoogleError(400, "invalidQuery", "STRUCT query parameters are not supported by the stand-in");
		Object v = value.get("value");
		return v == null ? null : convert(v, StandInJson.obj("name", "parameter", "type", t, "mode", "NULLABLE"));
	}

	private static void bind(PreparedStatement ps, List<String> names, Map<String, Object> cfg) throws SQLException {
		List<Object> qp = StandInJson.list(cfg, "queryParameters");
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			Map<String, Object> p = null;
			if (name.startsWith("#")) {
				int idx = Integer.parseInt(name.substring(1));
				p = idx < qp.size() ? StandInJson.map(qp.get(idx)) : null;
			} else {
				for (Object o : qp)
					if (name.equalsIgnoreCase(StandInJson.str(o, "name")))
						p = StandInJson.map(o);
			}
			if (p == null)
				throw new GoogleError(400, "invalidQuery", name.startsWith("#") ? "Query has positional parameters but not enough values were given"
						: "Query parameter '" + name + "' not found");
			try {
				ps.setObject(i + 1, paramValue(StandInJson.map(p, "parameterType"), StandInJson.map(p, "parameterValue")));
			} catch (IllegalArgumentException e) {
				throw new GoogleError(400, "invalidQuery", e.getMessage());
			}
		}
	}

	// ---- jobs ----

	private static Map<String, Object> tableRef(String project, String dataset, String table) {
		return StandInJson.obj("projectId", project, "datasetId", dataset, "tableId", table);
	}

	private static String outputName(String label, int i, Set<String> used) {
		String n = label != null && label.matches("[A-Za-z_][A-Za-z0-9_]*") ? label : "f" + i + "_";
		if (!used.add(lc(n)))
			throw new GoogleError(400, "invalidQuery", "Duplicate column names in the result are not supported. Found duplicate(s): " + n);
		return n;
	}

	private void runQuery(Job j) {
		Map<String, Object> cfg = StandInJson.map(j.configuration, "query");
		String sql = StandInJson.str(cfg, "query");
		if (sql == null || sql.isBlank())
			throw new GoogleError(400, "invalid", "Required parameter is missing: query");
		Object legacyFlag = cfg.get("useLegacySql");
		boolean legacy = legacyFlag == null || Boolean.TRUE.equals(legacyFlag);
		String defaultDataset = StandInJson.str(cfg, "defaultDataset", "datasetId");
		if (defaultDataset != null)
			defaultDataset = dataset(StandInJson.str(cfg, "defaultDataset", "projectId") == null ? j.project
					: StandInJson.str(cfg, "defaultDataset", "projectId"), defaultDataset);
		List<String> names = new ArrayList<>();
		Set<String> referenced = new LinkedHashSet<>();
		// BigQuery lets INTO / FROM be left out of DML; H2 wants them
		String h2 = rewrite(sql, legacy, names, referenced).replaceFirst("(?is)^(\\s*(?:MERGE|INSERT))\\s+(?!INTO\\b)", "$1 INTO ")
				.replaceFirst("(?is)^(\\s*DELETE)\\s+(?!FROM\\b)", "$1 FROM ");
		// The location comes from the first referenced dataset that exists, and the query runs
		// even if its tables sit in different locations. BigQuery rejects a query whose datasets
		// are not in the job's location.
		if (j.location == null) {
			String ds = defaultDataset;
			for (String r : referenced)
				if (ds == null && findDataset(r) != null)
					ds = findDataset(r);
			j.location = locationOf(ds);
		}
		j.statementType = statementType(sql);
		// A dry run here only sets the location and statement type and reports zero bytes.
		// BigQuery also validates the query and estimates the bytes it would process.
		if (Boolean.TRUE.equals(j.configuration.get("dryRun")))
			return;
		try (Connection c = connect(defaultDataset)) {
			if (!j.statementType.equals("SELECT")) {
				try (PreparedStatement ps = c.prepareStatement(h2)) {
					bind(ps, names, cfg);
					if (ps.execute())
						throw new GoogleError(400, "invalidQuery", "The stand-in runs statements that return rows only as SELECT");
					if (j.statementType.matches("INSERT|UPDATE|DELETE|MERGE"))
						j.affected = Math.max(0, ps.getUpdateCount());
					else
						j.ddl = j.statementType.startsWith("DROP") ? "DROP" : j.statementType.startsWith("ALTER") ? "ALTER" : "CREATE";
				}
				tableInfo.keySet().removeIf(k -> findTable(k.substring(0, k.indexOf('.')), k.substring(k.indexOf('.') + 1)) == null);
				return;
			}
			Map<String, Object> dest = StandInJson.map(cfg, "destinationTable");
			String[] target;
			String write = StandInJson.str(cfg, "writeDisposition");
			if (dest != null) {
				String d = dataset(StandInJson.str(dest, "projectId"), StandInJson.str(dest, "datasetId"));
				String[] existing = findTable(d, StandInJson.str(dest, "tableId"));
				target = new String[] { d, existing != null ? existing[1] : StandInJson.str(dest, "tableId"), "TABLE" };
				if (existing != null) {
					if (write == null || write.equals("WRITE_EMPTY")) {
						if (count(existing) > 0)
							throw new GoogleError(409, "duplicate", "Already Exists: Table " + StandInJson.str(dest, "projectId") + ":" + d + "." + existing[1]);
					}
					if (write == null || !write.equals("WRITE_APPEND")) {
						try (Statement s = c.createStatement()) {
							s.execute("DROP TABLE " + q(d) + "." + q(existing[1]));
						}
						tableInfo.remove(lc(d + "." + existing[1]));
						existing = null;
					}
				} else if ("CREATE_NEVER".equals(StandInJson.str(cfg, "createDisposition"))) {
					throw new GoogleError(404, "notFound", "Not found: Table " + StandInJson.str(dest, "projectId") + ":" + d + "." + target[1]);
				}
				j.destination = new String[] { StandInJson.str(dest, "projectId"), d, target[1] };
				if (existing != null) {
					try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + q(d) + "." + q(existing[1]) + " " + h2)) {
						bind(ps, names, cfg);
						ps.executeUpdate();
					}
					return;
				}
			} else {
				target = new String[] { RESULTS, "anon" + j.id.replaceAll("[^A-Za-z0-9_]", "_"), "TABLE" };
				j.destination = new String[] { j.project, RESULTS, target[1] };
				cfg.put("destinationTable", tableRef(j.project, RESULTS, target[1]));
			}
			StringBuilder cols = new StringBuilder();
			try (PreparedStatement ps = c.prepareStatement(h2)) {
				ResultSetMetaData md = ps.getMetaData();
				Set<String> used = new HashSet<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					cols.append(i == 1 ? "" : ", ").append(q(outputName(md.getColumnLabel(i), i - 1, used)));
			}
			try (PreparedStatement ps = c.prepareStatement("CREATE TABLE " + q(target[0]) + "." + q(target[1]) + " (" + cols + ") AS " + h2)) {
				bind(ps, names, cfg);
				ps.executeUpdate();
			}
			// The size limit here counts rows and defaults to no limit (setMaxResultRows).
			// BigQuery's responseTooLarge comes from the byte size of the response.
			if (dest == null && count(target) > maxResultRows) {
				try (Statement s = c.createStatement()) {
					s.execute("DROP TABLE " + q(target[0]) + "." + q(target[1]));
				}
				throw new GoogleError(403, "responseTooLarge", "Response too large to return. Consider specifying a destination table in your "
						+ "job configuration.");
			}
		} catch (SQLException e) {
			throw queryError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> resource(Job j) {
		boolean done = j.pollsLeft <= 0;
		// Start and end times are fixed at 1 and 2 ms after creation. Bytes processed and billed
		// are always 0, and cacheHit is always false, unlike BigQuery, which reports measured
		// values.
		Map<String, Object> stats = StandInJson.obj("creationTime", String.valueOf(j.created), "startTime", String.valueOf(j.created + 1));
		if (done)
			stats.put("endTime", String.valueOf(j.created + 2));
		Map<String, Object> status = StandInJson.obj("state", done ? "DONE" : "RUNNING");
		if (done && j.errorResult != null) {
			status.put("errorResult", j.errorResult);
			status.put("errors", j.errors);
		}
		if (j.type.equals("QUERY")) {
			stats.put("totalBytesProcessed", "0");
			Map<String, Object> qs = StandInJson.obj("statementType", j.statementType, "totalBytesProcessed", "0", "totalBytesBilled", "0",
					"cacheHit", false);
			if (j.affected >= 0) {
				qs.put("numDmlAffectedRows", String.valueOf(j.affected));
				// MERGE reports all its affected rows as updatedRowCount. BigQuery's dmlStats give
				// separate inserted, updated and deleted counts for a MERGE.
				qs.put("dmlStats", StandInJson.obj(j.statementType.equals("INSERT") ? "insertedRowCount" : j.statementType.equals("DELETE")
						? "deletedRowCount" : "updatedRowCount", String.valueOf(j.affected)));
			}
			if (j.ddl != null)
				qs.put("ddlOperationPerformed", j.ddl);
			if (done)
				stats.put("query", qs);
		} else if (done && j.loadStats != null) {
			stats.put("load", j.loadStats);
		}
		Map<String, Object> config = new LinkedHashMap<>(j.configuration);
		config.put("jobType", j.type);
		Map<String, Object> ref = StandInJson.obj("projectId", j.project, "jobId", j.id, "location", j.location);
		return StandInJson.obj("kind", "bigquery#job", "etag", "\"" + j.id.hashCode() + "\"", "id", j.project + ":" + j.location + "." + j.id,
				"selfLink", "https://bigquery.googleapis.com/bigquery/v2/projects/" + j.project + "/jobs/" + j.id + "?location=" + j.location,
				"user_email", "standin@" + j.project + ".iam.gserviceaccount.com", "configuration", config, "jobReference", ref,
				"statistics", stats, "status", status);
	}

	/** jobs.insert, for query jobs and for load jobs (data from the upload endpoint, or from the bucket when null). */
	Response insertJob(String project, Map<String, Object> body, byte[] upload) {
		checkProject(project);
		Job j = new Job();
		j.project = project;
		j.id = StandInJson.str(body, "jobReference", "jobId");
		if (j.id == null)
			j.id = "job_" + UUID.randomUUID().toString().replace("-", "_");
		j.location = StandInJson.str(body, "jobReference", "location");
		j.configuration = StandInJson.map(body, "configuration");
		if (j.configuration == null)
			throw new GoogleError(400, "invalid", "Required parameter is missing: configuration");
		if (jobs.putIfAbsent(project + ":" + j.id, j) != null)
			throw new GoogleError(409, "duplicate", "Already Exists: Job " + project + ":" + (j.location == null ? defaultLocation : j.location) + "." + j.id);
		// The query or load has already run by the time any poll happens. pollsLeft only delays
		// when DONE is reported, so a job shown as RUNNING already has its rows and DML effects in
		// the database. BigQuery applies them only when the job finishes.
		j.pollsLeft = runningPolls;
		try {
			if (j.configuration.get("query") != null) {
				j.type = "QUERY";
				runQuery(j);
			} else if (j.configuration.get("load") != null) {
				j.type = "LOAD";
				load(j, upload);
			} else {
				// Copy and extract jobs are not run. They are stored as DONE with an invalid
				// errorResult, where BigQuery would run them.
				j.type = j.configuration.containsKey("copy") ? "COPY" : "EXTRACT";
				throw new GoogleError(400, "invalid", "The stand-in runs query and load jobs only");
			}
		} catch (GoogleError e) {
			if (e.code == 401 || (j.type.equals("QUERY") && e.code == 400 && "invalid".equals(e.reason) && j.statementType == null)) {
				jobs.remove(project + ":" + j.id);
				throw e;
			}
			j.errorResult = StandInJson.obj("reason", e.reason, "message", e.getMessage());
			j.errors.add(StandInJson.obj("reason", e.reason, "message", e.getMessage()));
		}
		if (j.location == null)
			j.location = defaultLocation;
		return Response.json(200, resource(j));
	}

	private Job job(String project, String id, Map<String, String> query) {
		Job j = jobs.get(project + ":" + id);
		String loc = query.get("location");
		if (j == null || (loc != null && !loc.equalsIgnoreCase(j.location)))
			throw new GoogleError(404, "notFound", "Not found: Job " + project + ":" + (loc == null ? "" : loc + ".") + id);
		return j;
	}

	private static boolean poll(Job j) {
		synchronized (j) {
			if (j.pollsLeft > 0) {
				j.pollsLeft--;
				return false;
			}
			return true;
		}
	}

	private Map<String, Object> results(Job j, Map<String, String> query, String kind) {
		if (!poll(j))
			return StandInJson.obj("kind", kind, "jobReference", StandInJson.obj("projectId", j.project, "jobId", j.id, "location", j.location),
					"jobComplete", false);
		if (j.errorResult != null) {
			String reason = (String) j.errorResult.get("reason");
			throw new GoogleError(reason.equals("notFound") ? 404 : reason.equals("responseTooLarge") ? 403 : 400, reason, (String) j.errorResult.get("message"));
		}
		if (!j.type.equals("QUERY"))
			throw new GoogleError(400, "invalid", "Job " + j.project + ":" + j.id + " is not a query job");
		Map<String, Object> out = StandInJson.obj("kind", kind, "etag", "\"" + j.id.hashCode() + "\"", "jobReference",
				StandInJson.obj("projectId", j.project, "jobId", j.id, "location", j.location), "totalBytesProcessed", "0", "jobComplete", true,
				"cacheHit", false);
		if (j.affected >= 0) {
			out.put("numDmlAffectedRows", String.valueOf(j.affected));
			out.put("totalRows", "0");
			return out;
		}
		if (j.destination == null) {
			out.put("totalRows", "0");
			return out;
		}
		String[] t = findTable(j.destination[1], j.destination[2]);
		if (t == null)
			throw new GoogleError(404, "notFound", "Not found: Table " + j.destination[0] + ":" + j.destination[1] + "." + j.destination[2]);
		page(out, t, null, query);
		return out;
	}

	/** Fills schema, totalRows, rows and pageToken of a result page (startIndex, pageToken, maxResults). */
	private void page(Map<String, Object> out, String[] t, List<Map<String, Object>> fields, Map<String, String> query) {
		List<Map<String, Object>> all = fields(t);
		if (fields == null)
			fields = all;
		long total = count(t);
		long offset = Long.parseLong(query.getOrDefault("startIndex", "0"));
		String token = query.get("pageToken");
		if (token != null) {
			try {
				offset = Long.parseLong(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).substring(4));
			} catch (RuntimeException e) {
				throw new GoogleError(400, "invalid", "Invalid page token: " + token);
			}
		}
		long max = Long.parseLong(query.getOrDefault("maxResults", "100000"));
		List<Object[]> rows = read(t, fields, null, offset, max);
		out.put("schema", StandInJson.obj("fields", fields));
		out.put("totalRows", String.valueOf(total));
		if (offset + rows.size() < total)
			out.put("pageToken", Base64.getUrlEncoder().withoutPadding().encodeToString(("row:" + (offset + rows.size())).getBytes(StandardCharsets.UTF_8)));
		if (!rows.isEmpty())
			out.put("rows", restRows(rows, fields, "true".equals(query.get("formatOptions.useInt64Timestamp"))));
	}

	private Response query(String project, Map<String, Object> body) {
		Map<String, Object> q = new LinkedHashMap<>();
		// Only these keys pass to the job. Others such as timeoutMs, requestId and createSession
		// are dropped, so there is no waiting and no request de-duplication as BigQuery does them.
		for (String k : new String[] { "query", "useLegacySql", "defaultDataset", "parameterMode", "queryParameters", "useQueryCache",
				"maximumBytesBilled", "labels" })
			if (body.containsKey(k))
				q.put(k, body.get(k));
		Map<String, Object> job = StandInJson.obj("jobReference", StandInJson.obj("location", body.get("location")), "configuration",
				StandInJson.obj("query", q, "dryRun", body.get("dryRun")));
		Map<String, Object> res = StandInJson.parseObject(new String(insertJob(project, job, null).body, StandardCharsets.UTF_8));
		Job j = jobs.get(project + ":" + StandInJson.str(res, "jobReference", "jobId"));
		Map<String, String> query = new LinkedHashMap<>();
		if (body.get("maxResults") != null)
			query.put("maxResults", StandInJson.str(body, "maxResults"));
		if (Boolean.TRUE.equals(StandInJson.get(body, "formatOptions", "useInt64Timestamp")))
			query.put("formatOptions.useInt64Timestamp", "true");
		return Response.json(200, results(j, query, "bigquery#queryResponse"));
	}

	// ---- load jobs ----

	private static List<List<String>> csv(String text, char delim, char quote) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder f = new StringBuilder();
		boolean inQuote = false, quotedField = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inQuote) {
				if (c == quote && i + 1 < text.length() && text.charAt(i + 1) == quote) {
					f.append(quote);
					i++;
				} else if (c == quote) {
					inQuote = false;
				} else {
					f.append(c);
				}
			} else if (c == quote && quote != 0) {
				inQuote = true;
				quotedField = true;
			} else if (c == delim) {
				row.add(f.length() == 0 && !quotedField ? null : f.toString());
				f.setLength(0);
				quotedField = false;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
					i++;
				row.add(f.length() == 0 && !quotedField ? null : f.toString());
				rows.add(row);
				row = new ArrayList<>();
				f.setLength(0);
				quotedField = false;
			} else {
				f.append(c);
			}
		}
		if (f.length() > 0 || !row.isEmpty() || quotedField) {
			row.add(f.length() == 0 && !quotedField ? null : f.toString());
			rows.add(row);
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private void load(Job j, byte[] upload) {
		Map<String, Object> cfg = StandInJson.map(j.configuration, "load");
		Map<String, Object> dest = StandInJson.map(cfg, "destinationTable");
		if (dest == null)
			throw new GoogleError(400, "invalid", "Required parameter is missing: destinationTable");
		String project = StandInJson.str(dest, "projectId") == null ? j.project : StandInJson.str(dest, "projectId");
		String d = dataset(project, StandInJson.str(dest, "datasetId"));
		if (j.location == null)
			j.location = locationOf(d);
		String format = StandInJson.str(cfg, "sourceFormat") == null ? "CSV" : StandInJson.str(cfg, "sourceFormat");
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (upload != null)
			data.writeBytes(upload);
		for (Object uri : StandInJson.list(cfg, "sourceUris"))
			data.writeBytes(owner.readGcs(uri.toString()));
		String text = data.toString(StandardCharsets.UTF_8);
		// Only CSV and newline-delimited JSON load here. BigQuery also loads Avro, Parquet, ORC
		// and other formats.
		if (!format.equals("CSV") && !format.equals("NEWLINE_DELIMITED_JSON"))
			throw new GoogleError(400, "invalid", "The stand-in loads CSV and NEWLINE_DELIMITED_JSON only, not " + format);
		String[] t = findTable(d, StandInJson.str(dest, "tableId"));
		List<Object> schema = StandInJson.list(cfg, "schema", "fields");
		List<List<String>> csvRows = null;
		List<Map<String, Object>> jsonRows = new ArrayList<>();
		int skip = Integer.parseInt(StandInJson.str(cfg, "skipLeadingRows") == null ? "0" : StandInJson.str(cfg, "skipLeadingRows"));
		if (format.equals("CSV")) {
			String delim = StandInJson.str(cfg, "fieldDelimiter") == null ? "," : StandInJson.str(cfg, "fieldDelimiter");
			String quote = StandInJson.str(cfg, "quote") == null ? "\"" : StandInJson.str(cfg, "quote");
			csvRows = csv(text, delim.equals("\\t") || delim.equalsIgnoreCase("tab") ? '\t' : delim.charAt(0), quote.isEmpty() ? 0 : quote.charAt(0));
		} else {
			for (String line : text.split("\r?\n"))
				if (!line.isBlank())
					jsonRows.add(StandInJson.parseObject(line));
		}
		String write = StandInJson.str(cfg, "writeDisposition") == null ? "WRITE_APPEND" : StandInJson.str(cfg, "writeDisposition");
		try (Connection c = connect(d); Statement s = c.createStatement()) {
			if (t == null) {
				if ("CREATE_NEVER".equals(StandInJson.str(cfg, "createDisposition")))
					throw new GoogleError(404, "notFound", "Not found: Table " + project + ":" + d + "." + StandInJson.str(dest, "tableId"));
				// With autodetect, CSV columns all become STRING named after the header row. JSON
				// types are guessed only as BOOLEAN, FLOAT, INTEGER or STRING, from the first row
				// alone. BigQuery samples many rows and detects more types, such as dates and
				// timestamps.
				if (schema.isEmpty() && Boolean.TRUE.equals(cfg.get("autodetect"))) {
					if (csvRows != null && !csvRows.isEmpty())
						for (String h : csvRows.get(0))
							schema.add(StandInJson.obj("name", h, "type", "STRING", "mode", "NULLABLE"));
					else if (!jsonRows.isEmpty())
						for (Map.Entry<String, Object> e : jsonRows.get(0).entrySet())
							schema.add(StandInJson.obj("name", e.getKey(), "type", e.getValue() instanceof Boolean ? "BOOLEAN"
									: e.getValue() instanceof BigDecimal ? (((BigDecimal) e.getValue()).scale() > 0 ? "FLOAT" : "INTEGER") : "STRING",
									"mode", "NULLABLE"));
					if (csvRows != null && skip == 0)
						skip = 1;
				}
				if (schema.isEmpty())
					throw new GoogleError(400, "invalid", "No schema specified on job or table.");
				createTable(c, d, StandInJson.str(dest, "tableId"), schema, cfg);
				t = findTable(d, StandInJson.str(dest, "tableId"));
			} else if (write.equals("WRITE_EMPTY") && count(t) > 0) {
				throw new GoogleError(409, "duplicate", "Already Exists: Table " + project + ":" + d + "." + t[1]);
			}
			List<Map<String, Object>> fields = fields(t);
			List<Object[]> good = new ArrayList<>();
			int bad = 0, rowNo = 0;
			int total = csvRows != null ? csvRows.size() - Math.min(skip, csvRows.size()) : jsonRows.size();
			for (int r = 0; r < total; r++) {
				rowNo++;
				Object[] vals = new Object[fields.size()];
				try {
					if (csvRows != null) {
						List<String> row = csvRows.get(r + skip);
						if (row.size() > fields.size() && !Boolean.TRUE.equals(cfg.get("ignoreUnknownValues")))
							throw new IllegalArgumentException("Too many values in row starting at position: " + r);
						if (row.size() < fields.size() && !Boolean.TRUE.equals(cfg.get("allowJaggedRows")))
							throw new IllegalArgumentException("CSV table references column position " + (fields.size() - 1)
									+ ", but line contains only " + row.size() + " columns.");
						String nullMarker = StandInJson.str(cfg, "nullMarker");
						for (int i = 0; i < vals.length; i++) {
							String v = i < row.size() ? row.get(i) : null;
							vals[i] = convert(nullMarker != null && nullMarker.equals(v) ? null : v, fields.get(i));
						}
					} else {
						Map<String, Object> row = jsonRows.get(r);
						vals = jsonValues(row, fields, Boolean.TRUE.equals(cfg.get("ignoreUnknownValues")));
					}
					good.add(vals);
				} catch (IllegalArgumentException e) {
					bad++;
					j.errors.add(StandInJson.obj("reason", "invalid", "location", "row " + rowNo, "message",
							"Error while reading data, error message: " + e.getMessage()));
				}
			}
			int maxBad = Integer.parseInt(StandInJson.str(cfg, "maxBadRecords") == null ? "0" : StandInJson.str(cfg, "maxBadRecords"));
			if (bad > maxBad)
				throw new GoogleError(400, "invalid", "Error while reading data, error message: " + format + " table encountered too many errors, "
						+ "giving up. Rows: " + rowNo + "; errors: " + bad + ". Please look into the errors[] collection for more details.");
			// WRITE_TRUNCATE here empties the existing table but keeps its columns and ignores the
			// job's schema. In BigQuery the truncated table takes the schema of the loaded data.
			if (write.equals("WRITE_TRUNCATE"))
				s.execute("DELETE FROM " + q(t[0]) + "." + q(t[1]));
			insertRows(c, t, fields, good);
			j.loadStats = StandInJson.obj("inputFiles", String.valueOf(Math.max(1, StandInJson.list(cfg, "sourceUris").size())), "inputFileBytes",
					String.valueOf(data.size()), "outputRows", String.valueOf(good.size()), "outputBytes", "0", "badRecords", String.valueOf(bad));
		} catch (SQLException e) {
			throw new GoogleError(400, "invalid", queryError(e).getMessage());
		}
	}

	private static Object[] jsonValues(Map<String, Object> row, List<Map<String, Object>> fields, boolean ignoreUnknown) {
		Object[] vals = new Object[fields.size()];
		Set<String> known = new HashSet<>();
		for (int i = 0; i < vals.length; i++) {
			String name = StandInJson.str(fields.get(i), "name");
			known.add(lc(name));
			Object v = null;
			for (Map.Entry<String, Object> e : row.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					v = e.getValue();
			vals[i] = convert(v, fields.get(i));
		}
		if (!ignoreUnknown)
			for (String k : row.keySet())
				if (!known.contains(lc(k)))
					throw new IllegalArgumentException("no such field: " + k + ".");
		return vals;
	}

	private static void insertRows(Connection c, String[] t, List<Map<String, Object>> fields, List<Object[]> rows) throws SQLException {
		if (rows.isEmpty())
			return;
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		for (Map<String, Object> f : fields) {
			cols.append(cols.length() == 0 ? "" : ", ").append(q(StandInJson.str(f, "name")));
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + q(t[0]) + "." + q(t[1]) + " (" + cols + ") VALUES (" + marks + ")")) {
			for (Object[] r : rows) {
				for (int i = 0; i < r.length; i++)
					ps.setObject(i + 1, r[i]);
				ps.addBatch();
			}
			ps.executeBatch();
		}
	}

	@SuppressWarnings("unchecked")
	private void createTable(Connection c, String d, String name, List<Object> schema, Map<String, Object> body) throws SQLException {
		StringBuilder cols = new StringBuilder();
		Map<String, Object> declared = new LinkedHashMap<>();
		for (Object o : schema) {
			Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) o);
			String type = StandInJson.str(f, "type").toUpperCase(Locale.ROOT);
			f.put("type", type.equals("INT64") ? "INTEGER" : type.equals("FLOAT64") ? "FLOAT" : type.equals("BOOL") ? "BOOLEAN" : type.equals("STRUCT") ? "RECORD" : type);
			f.putIfAbsent("mode", "NULLABLE");
			declared.put(lc(StandInJson.str(f, "name")), f);
			cols.append(cols.length() == 0 ? "" : ", ").append(q(StandInJson.str(f, "name"))).append(' ').append(h2Type(f));
		}
		Map<String, Object> tp = StandInJson.map(body, "timePartitioning");
		if (tp != null && StandInJson.str(tp, "field") == null)
			cols.append(cols.length() == 0 ? "" : ", ").append("\"_PARTITIONTIME\" TIMESTAMP WITH TIME ZONE INVISIBLE DEFAULT CAST(CURRENT_DATE AS "
					+ "TIMESTAMP WITH TIME ZONE), \"_PARTITIONDATE\" DATE INVISIBLE GENERATED ALWAYS AS (CAST(\"_PARTITIONTIME\" AS DATE))");
		try (Statement s = c.createStatement()) {
			s.execute("CREATE TABLE " + q(d) + "." + q(name) + " (" + cols + ")");
		}
		Map<String, Object> info = tableInfo.computeIfAbsent(lc(d + "." + name), k -> new LinkedHashMap<>());
		info.clear();
		info.put("fields", declared);
		info.put("creationTime", String.valueOf(System.currentTimeMillis()));
		// expirationTime and requirePartitionFilter are stored and echoed only. Tables never
		// expire here, and queries without a partition filter still run, where BigQuery enforces
		// both.
		for (String k : new String[] { "timePartitioning", "rangePartitioning", "clustering", "description", "friendlyName", "labels",
				"requirePartitionFilter", "expirationTime" })
			if (body.get(k) != null)
				info.put(k, body.get(k));
	}

	// ---- REST v2 ----

	private Map<String, Object> datasetResource(String project, String d, boolean full) {
		Map<String, Object> info = datasetInfo.getOrDefault(lc(d), Map.of());
		Map<String, Object> m = StandInJson.obj("kind", "bigquery#dataset", "id", project + ":" + d, "datasetReference",
				StandInJson.obj("datasetId", d, "projectId", project), "friendlyName", info.get("friendlyName"), "labels", info.get("labels"),
				"location", locationOf(d));
		if (full) {
			m.put("etag", "\"" + d.hashCode() + "\"");
			m.put("selfLink", "https://bigquery.googleapis.com/bigquery/v2/projects/" + project + "/datasets/" + d);
			if (info.get("description") != null)
				m.put("description", info.get("description"));
			m.put("creationTime", info.getOrDefault("creationTime", "0"));
			m.put("lastModifiedTime", info.getOrDefault("creationTime", "0"));
			m.put("type", "DEFAULT");
		}
		return m;
	}

	private Map<String, Object> tableResource(String project, String[] t, boolean full) {
		Map<String, Object> info = info(t);
		Map<String, Object> m = StandInJson.obj("kind", "bigquery#table", "id", project + ":" + t[0] + "." + t[1], "tableReference",
				tableRef(project, t[0], t[1]), "type", t[2], "creationTime", info.getOrDefault("creationTime", "0"));
		for (String k : new String[] { "timePartitioning", "rangePartitioning", "clustering", "friendlyName", "labels", "expirationTime" })
			if (info.get(k) != null)
				m.put(k, info.get(k));
		if (!full)
			return m;
		m.put("etag", "\"" + t[1].hashCode() + "\"");
		m.put("selfLink", "https://bigquery.googleapis.com/bigquery/v2/projects/" + project + "/datasets/" + t[0] + "/tables/" + t[1]);
		m.put("schema", StandInJson.obj("fields", fields(t)));
		if (info.get("description") != null)
			m.put("description", info.get("description"));
		if (info.get("requirePartitionFilter") != null)
			m.put("requirePartitionFilter", info.get("requirePartitionFilter"));
		m.put("lastModifiedTime", info.getOrDefault("creationTime", "0"));
		m.put("location", locationOf(t[0]));
		if (t[2].equals("VIEW")) {
			try (PreparedStatement p = keep.prepareStatement("SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
				p.setString(1, t[0]);
				p.setString(2, t[1]);
				try (ResultSet rs = p.executeQuery()) {
					// The view query returned here is H2's stored definition, which is the
					// rewritten SQL in H2's form. BigQuery returns the query text as it was given.
					m.put("view", StandInJson.obj("query", rs.next() ? rs.getString(1) : "", "useLegacySql", false));
				}
			} catch (SQLException e) {
				throw new GoogleError(500, "internalError", e.getMessage());
			}
		} else {
			long rows = count(t);
			m.put("numRows", String.valueOf(rows));
			// numBytes is an estimate of 8 bytes per cell, not the table's stored size as BigQuery
			// reports it.
			m.put("numBytes", String.valueOf(rows * 8 * Math.max(1, fields(t).size())));
		}
		return m;
	}

	/** Serves /bigquery/v2/{path}. */
	Response rest(Request r, String[] p) {
		Map<String, Object> body = r.body.length == 0 ? new LinkedHashMap<>() : StandInJson.parseObject(r.text());
		String m = r.method;
		if (p.length == 1 && p[0].equals("projects") && m.equals("GET")) {
			List<Object> list = new ArrayList<>();
			for (String pr : new java.util.TreeSet<>(projects))
				list.add(StandInJson.obj("kind", "bigquery#project", "id", pr, "numericId", String.valueOf(Math.abs((long) pr.hashCode())),
						"projectReference", StandInJson.obj("projectId", pr), "friendlyName", pr));
			return Response.json(200, StandInJson.obj("kind", "bigquery#projectList", "etag", "\"p\"", "projects", list, "totalItems", list.size()));
		}
		if (p.length < 3 || !p[0].equals("projects"))
			throw new GoogleError(404, "notFound", "Not found: " + r.path);
		String project = p[1];
		checkProject(project);
		try {
			switch (p[2]) {
			case "datasets": return datasets(r, project, p, body);
			case "jobs": return jobsRest(r, project, p, body);
			case "queries":
				if (p.length == 3 && m.equals("POST"))
					return query(project, body);
				if (p.length == 4 && m.equals("GET"))
					return Response.json(200, results(job(project, p[3], r.query), r.query, "bigquery#getQueryResultsResponse"));
				break;
			default:
			}
		} catch (SQLException e) {
			throw new GoogleError(400, "invalid", queryError(e).getMessage());
		}
		throw new GoogleError(404, "notFound", "Not found: " + m + " " + r.path);
	}

	private Response jobsRest(Request r, String project, String[] p, Map<String, Object> body) {
		if (p.length == 3 && r.method.equals("POST"))
			return insertJob(project, body, null);
		Job j = job(project, p[3], r.query);
		if (p.length == 4 && r.method.equals("GET")) {
			poll(j);
			return Response.json(200, resource(j));
		}
		if (p.length == 5 && p[4].equals("cancel") && r.method.equals("POST")) {
			synchronized (j) {
				if (j.pollsLeft > 0) {
					j.pollsLeft = 0;
					j.errorResult = StandInJson.obj("reason", "stopped", "message", "Job execution was cancelled: User requested cancellation");
					j.errors.add(j.errorResult);
				}
			}
			return Response.json(200, StandInJson.obj("kind", "bigquery#jobCancelResponse", "job", resource(j)));
		}
		// Besides BigQuery's .../jobs/{id}/delete, a DELETE on .../jobs/{id} itself also deletes
		// the job here.
		if (r.method.equals("DELETE") && (p.length == 4 || p[4].equals("delete"))) {
			if (j.pollsLeft > 0)
				throw new GoogleError(400, "invalid", "Job " + project + ":" + j.id + " is still running; cancel it before deleting it");
			jobs.remove(project + ":" + j.id);
			return new Response(204, null, new byte[0]);
		}
		throw new GoogleError(404, "notFound", "Not found: " + r.method + " " + r.path);
	}

	@SuppressWarnings("unchecked")
	private Response datasets(Request r, String project, String[] p, Map<String, Object> body) throws SQLException {
		String m = r.method;
		if (p.length == 3) {
			if (m.equals("GET")) {
				List<Object> list = new ArrayList<>();
				// maxResults, pageToken, filter and all are ignored, so every dataset of the
				// project comes back on one page.
				for (String d : listSchemas())
					if (projectOf(d).equals(project))
						list.add(datasetResource(project, d, false));
				Map<String, Object> out = StandInJson.obj("kind", "bigquery#datasetList", "etag", "\"d\"");
				if (!list.isEmpty())
					out.put("datasets", list);
				return Response.json(200, out);
			}
			String id = StandInJson.str(body, "datasetReference", "datasetId");
			if (id == null || !id.matches("[A-Za-z0-9_]{1,1024}"))
				throw new GoogleError(400, "invalid", "Invalid dataset ID \"" + id + "\". Dataset IDs must be alphanumeric (plus underscores) and must be at most 1024 characters long.");
			if (findDataset(id) != null)
				throw new GoogleError(409, "duplicate", "Already Exists: Dataset " + project + ":" + id);
			executeDirect("CREATE SCHEMA " + q(id));
			datasetProject.put(lc(id), project);
			if (body.get("location") != null)
				datasetLocation.put(lc(id), StandInJson.str(body, "location"));
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("creationTime", String.valueOf(System.currentTimeMillis()));
			for (String k : new String[] { "friendlyName", "description", "labels" })
				if (body.get(k) != null)
					info.put(k, body.get(k));
			datasetInfo.put(lc(id), info);
			return Response.json(200, datasetResource(project, id, true));
		}
		String d = dataset(project, p[3]);
		if (p.length == 4) {
			if (m.equals("GET"))
				return Response.json(200, datasetResource(project, d, true));
			if (m.equals("DELETE")) {
				boolean contents = "true".equals(r.query.get("deleteContents"));
				try {
					executeDirect("DROP SCHEMA " + q(d) + (contents ? " CASCADE" : " RESTRICT"));
				} catch (SQLException e) {
					throw new GoogleError(400, "resourceInUse", "Dataset " + project + ":" + d + " is still in use");
				}
				datasetInfo.remove(lc(d));
				tableInfo.keySet().removeIf(k -> k.startsWith(lc(d) + "."));
				return new Response(204, null, new byte[0]);
			}
			// Only friendlyName, description and labels are kept. Other dataset properties such as
			// access or default table expiration are neither stored nor returned, as BigQuery
			// would do.
			Map<String, Object> info = datasetInfo.computeIfAbsent(lc(d), k -> new LinkedHashMap<>());
			for (String k : new String[] { "friendlyName", "description", "labels" })
				if (body.containsKey(k))
					info.put(k, body.get(k));
			return Response.json(200, datasetResource(project, d, true));
		}
		if (!p[4].equals("tables"))
			throw new GoogleError(404, "notFound", "Not found: " + r.path);
		if (p.length == 5) {
			if (m.equals("GET")) {
				List<Object> list = new ArrayList<>();
				try (PreparedStatement ps = keep.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME")) {
					ps.setString(1, d);
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next())
							list.add(tableResource(project, findTable(d, rs.getString(1)), false));
					}
				}
				int start = r.query.get("pageToken") == null ? 0 : Integer.parseInt(r.query.get("pageToken"));
				int max = Integer.parseInt(r.query.getOrDefault("maxResults", "1000"));
				Map<String, Object> out = StandInJson.obj("kind", "bigquery#tableList", "etag", "\"t\"", "totalItems", list.size());
				if (start + max < list.size())
					out.put("nextPageToken", String.valueOf(start + max));
				List<Object> page = list.subList(Math.min(start, list.size()), Math.min(start + max, list.size()));
				if (!page.isEmpty())
					out.put("tables", new ArrayList<>(page));
				return Response.json(200, out);
			}
			String id = StandInJson.str(body, "tableReference", "tableId");
			if (id == null)
				throw new GoogleError(400, "invalid", "Required parameter is missing: tableReference.tableId");
			if (findTable(d, id) != null)
				throw new GoogleError(409, "duplicate", "Already Exists: Table " + project + ":" + d + "." + id);
			try (Connection c = connect(d)) {
				if (body.get("view") != null) {
					List<String> names = new ArrayList<>();
					Object legacy = StandInJson.get(body, "view", "useLegacySql");
					String sql = rewrite(StandInJson.str(body, "view", "query"), Boolean.TRUE.equals(legacy), names, new HashSet<>());
					try (Statement s = c.createStatement()) {
						s.execute("CREATE VIEW " + q(d) + "." + q(id) + " AS " + sql);
					} catch (SQLException e) {
						throw queryError(e);
					}
					tableInfo.put(lc(d + "." + id), StandInJson.obj("creationTime", String.valueOf(System.currentTimeMillis()), "description", body.get("description")));
				} else {
					createTable(c, d, id, StandInJson.list(body, "schema", "fields"), body);
				}
			}
			return Response.json(200, tableResource(project, findTable(d, id), true));
		}
		String[] t = findTable(d, p[5]);
		if (t == null)
			throw new GoogleError(404, "notFound", "Not found: Table " + project + ":" + d + "." + p[5]);
		if (p.length == 6) {
			if (m.equals("GET"))
				return Response.json(200, tableResource(project, t, true));
			if (m.equals("DELETE")) {
				executeDirect("DROP " + (t[2].equals("VIEW") ? "VIEW " : "TABLE ") + q(t[0]) + "." + q(t[1]));
				tableInfo.remove(lc(t[0] + "." + t[1]));
				return new Response(204, null, new byte[0]);
			}
			// patch / update
			Map<String, Object> info = info(t);
			List<Map<String, Object>> existing = fields(t);
			Map<String, Object> declared = (Map<String, Object>) info.computeIfAbsent("fields", k -> new LinkedHashMap<>());
			// Columns missing from the new schema stay, and a changed type is ignored. Only adding
			// NULLABLE columns and relaxing REQUIRED to NULLABLE take effect. BigQuery rejects a
			// schema that drops or retypes an existing column.
			for (Object o : StandInJson.list(body, "schema", "fields")) {
				Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) o);
				f.putIfAbsent("mode", "NULLABLE");
				String name = StandInJson.str(f, "name");
				Map<String, Object> old = null;
				for (Map<String, Object> e : existing)
					if (StandInJson.str(e, "name").equalsIgnoreCase(name))
						old = e;
				if (old == null) {
					if ("REQUIRED".equals(f.get("mode")))
						throw new GoogleError(400, "invalid", "Provided Schema does not match Table " + project + ":" + d + "." + t[1]
								+ ". Cannot add required fields to an existing schema. (field: " + name + ")");
					executeDirect("ALTER TABLE " + q(t[0]) + "." + q(t[1]) + " ADD COLUMN " + q(name) + " " + h2Type(f));
				} else if ("REQUIRED".equals(old.get("mode")) && "NULLABLE".equals(f.get("mode"))) {
					executeDirect("ALTER TABLE " + q(t[0]) + "." + q(t[1]) + " ALTER COLUMN " + q(name) + " SET NULL");
				}
				if (old == null || f.get("description") != null)
					declared.put(lc(name), f);
			}
			// PUT (update) and PATCH are handled alike, and properties left out of the body keep
			// their values. BigQuery's update replaces the whole resource, clearing what is not
			// sent.
			for (String k : new String[] { "timePartitioning", "rangePartitioning", "clustering", "description", "friendlyName", "labels",
					"requirePartitionFilter", "expirationTime" })
				if (body.containsKey(k))
					info.put(k, body.get(k));
			return Response.json(200, tableResource(project, t, true));
		}
		if (p.length == 7 && p[6].equals("insertAll") && m.equals("POST"))
			return insertAll(t, body, r.body.length);
		if (p.length == 7 && p[6].equals("data") && m.equals("GET")) {
			List<Map<String, Object>> fields = fields(t);
			String sel = r.query.get("selectedFields");
			if (sel != null) {
				List<Map<String, Object>> chosen = new ArrayList<>();
				for (Map<String, Object> f : fields)
					for (String s : sel.split(","))
						if (s.trim().equalsIgnoreCase(StandInJson.str(f, "name")))
							chosen.add(f);
				fields = chosen;
			}
			Map<String, Object> out = StandInJson.obj("kind", "bigquery#tableDataList", "etag", "\"r\"");
			page(out, t, fields, r.query);
			out.remove("schema");
			return Response.json(200, out);
		}
		throw new GoogleError(404, "notFound", "Not found: " + m + " " + r.path);
	}

	private Response insertAll(String[] t, Map<String, Object> body, int size) throws SQLException {
		if (size > 10 * 1024 * 1024)
			throw new GoogleError(400, "invalid", "Request payload size exceeds the limit: 10485760 bytes.");
		// insertId is ignored, so resent rows are stored again, and rows are readable at once.
		// BigQuery uses insertId for best-effort de-duplication and holds streamed rows in a
		// buffer first.
		List<Object> rows = StandInJson.list(body, "rows");
		if (rows.size() > 50000)
			throw new GoogleError(400, "invalid", "too many rows present in the request, limit: 50000 row count: " + rows.size() + ".");
		List<Map<String, Object>> fields = fields(t);
		boolean skipInvalid = Boolean.TRUE.equals(body.get("skipInvalidRows"));
		boolean ignoreUnknown = Boolean.TRUE.equals(body.get("ignoreUnknownValues"));
		List<Object> errors = new ArrayList<>();
		List<Object[]> good = new ArrayList<>();
		Set<Integer> bad = new HashSet<>();
		for (int i = 0; i < rows.size(); i++) {
			try {
				Map<String, Object> json = StandInJson.map(rows.get(i), "json");
				if (json == null)
					throw new IllegalArgumentException("Missing json in row " + i + ".");
				good.add(jsonValues(json, fields, ignoreUnknown));
			} catch (IllegalArgumentException e) {
				bad.add(i);
				errors.add(StandInJson.obj("index", i, "errors", List.of(StandInJson.obj("reason", "invalid", "location", "", "debugInfo", "",
						"message", e.getMessage()))));
			}
		}
		if (!bad.isEmpty() && !skipInvalid) {
			for (int i = 0; i < rows.size(); i++)
				if (!bad.contains(i))
					errors.add(StandInJson.obj("index", i, "errors", List.of(StandInJson.obj("reason", "stopped", "location", "", "debugInfo", "",
							"message", ""))));
			good.clear();
		}
		try (Connection c = connect(t[0])) {
			insertRows(c, t, fields, good);
		} catch (SQLException e) {
			throw new GoogleError(400, "invalid", queryError(e).getMessage());
		}
		Map<String, Object> out = StandInJson.obj("kind", "bigquery#tableDataInsertAllResponse");
		if (!errors.isEmpty()) {
			errors.sort((a, b) -> Integer.compare((Integer) StandInJson.get(a, "index"), (Integer) StandInJson.get(b, "index")));
			out.put("insertErrors", errors);
		}
		return Response.json(200, out);
	}

	// ---- Storage read API (REST form) ----

	/** POST /v1/projects/{p}/datasets/{d}/tables/{t} (create a read session); GET .../sessions/{s}/streams/{n} (read rows). */
	Response storage(Request r) {
		String[] p = r.path.substring(1).split("/");
		if (r.path.contains("/streams/")) {
			String name = r.path.substring(4);
			Session s = sessions.get(name.substring(0, name.indexOf("/streams/")));
			if (s == null)
				throw new GoogleError(404, "notFound", "Not found: read stream " + name);
			long offset = Long.parseLong(r.query.getOrDefault("offset", r.query.getOrDefault("readPosition.offset", "0")));
			if (offset > s.rows.size())
				throw new GoogleError(400, "invalid", "The offset " + offset + " is beyond the end of the stream");
			List<Object> messages = new ArrayList<>();
			for (long i = offset; i < s.rows.size(); i += storageBatchRows) {
				List<Object[]> batch = s.rows.subList((int) i, (int) Math.min(s.rows.size(), i + storageBatchRows));
				Map<String, Object> msg = StandInJson.obj("rowCount", String.valueOf(batch.size()));
				String data = Base64.getEncoder().encodeToString(s.arrow ? StandInArrow.batch(s.fields, batch) : avroRows(s.fields, batch));
				if (s.arrow)
					msg.put("arrowRecordBatch", StandInJson.obj("serializedRecordBatch", data, "rowCount", String.valueOf(batch.size())));
				else
					msg.put("avroRows", StandInJson.obj("serializedBinaryRows", data, "rowCount", String.valueOf(batch.size())));
				msg.put("stats", StandInJson.obj("progress", StandInJson.obj("atResponseStart", (double) i / s.rows.size(), "atResponseEnd",
						(double) (i + batch.size()) / s.rows.size())));
				messages.add(msg);
			}
			return Response.json(200, messages);
		}
		if (!r.method.equals("POST"))
			throw new GoogleError(404, "notFound", "Not found: " + r.path);
		Map<String, Object> body = StandInJson.parseObject(r.text());
		String table = StandInJson.str(body, "readSession", "table");
		String[] tp = (table != null ? table : r.path.substring(4)).split("/");
		if (tp.length < 6)
			throw new GoogleError(400, "invalid", "Invalid table name: " + table);
		String[] t = table(tp[1], tp[3], tp[5]);
		String location = locationOf(t[0]);
		if (location.startsWith("aws-") || location.startsWith("azure-"))
			throw new GoogleError(400, "invalid", "The Storage Read API is not available for tables in " + location);
		// readOptions.arrowSerializationOptions is ignored, so Arrow batches are never compressed.
		// BigQuery compresses buffers with LZ4 or ZSTD when the session asks for it.
		String format = StandInJson.str(body, "readSession", "dataFormat");
		format = format == null ? "AVRO" : format;
		if (!format.equals("AVRO") && !format.equals("ARROW"))
			throw new GoogleError(400, "invalid", "Data format " + format + " is not supported");
		List<Map<String, Object>> fields = fields(t);
		List<Object> selected = StandInJson.list(body, "readSession", "readOptions", "selectedFields");
		if (!selected.isEmpty()) {
			List<Map<String, Object>> chosen = new ArrayList<>();
			for (Object s : selected) {
				Map<String, Object> f = null;
				for (Map<String, Object> x : fields)
					if (StandInJson.str(x, "name").equalsIgnoreCase(s.toString()))
						f = x;
				if (f == null)
					throw new GoogleError(400, "invalid", "Field " + s + " not found in table");
				chosen.add(f);
			}
			fields = chosen;
		}
		String restriction = StandInJson.str(body, "readSession", "readOptions", "rowRestriction");
		if (restriction != null && !restriction.isBlank())
			restriction = rewrite(restriction, false, new ArrayList<>(), new HashSet<>());
		else
			restriction = null;
		Session s = new Session();
		s.fields = fields;
		s.rows = read(t, fields, restriction, 0, Long.MAX_VALUE);
		s.arrow = format.equals("ARROW");
		String name = "projects/" + tp[1] + "/locations/" + lc(location) + "/sessions/" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(name, s);
		readSessions.incrementAndGet();
		Map<String, Object> out = StandInJson.obj("name", name, "expireTime", Instant.now().plus(6, ChronoUnit.HOURS).toString(), "dataFormat", format);
		if (s.arrow)
			out.put("arrowSchema", StandInJson.obj("serializedSchema", Base64.getEncoder().encodeToString(StandInArrow.schema(fields))));
		else
			out.put("avroSchema", StandInJson.obj("schema", StandInJson.write(avroSchema(fields))));
		out.put("table", "projects/" + tp[1] + "/datasets/" + t[0] + "/tables/" + t[1]);
		out.put("readOptions", StandInJson.get(body, "readSession", "readOptions") == null ? StandInJson.obj() : StandInJson.get(body, "readSession", "readOptions"));
		List<Object> streams = new ArrayList<>();
		// There is at most one stream, holding all the rows, whatever maxStreamCount asks for.
		// BigQuery may split a session into several streams.
		if (!s.rows.isEmpty())
			streams.add(StandInJson.obj("name", name + "/streams/0"));
		out.put("streams", streams);
		out.put("estimatedTotalBytesScanned", String.valueOf(s.rows.size() * 8L * fields.size()));
		out.put("estimatedRowCount", String.valueOf(s.rows.size()));
		return Response.json(200, out);
	}

	private static Object avroType(String type) {
		switch (type) {
		case "INTEGER": return "long";
		case "FLOAT": return "double";
		case "BOOLEAN": return "boolean";
		case "BYTES": return "bytes";
		case "NUMERIC": return StandInJson.obj("type", "bytes", "logicalType", "decimal", "precision", 38, "scale", 9);
		case "BIGNUMERIC": return StandInJson.obj("type", "bytes", "logicalType", "decimal", "precision", 77, "scale", 38);
		case "DATE": return StandInJson.obj("type", "int", "logicalType", "date");
		case "TIME": return StandInJson.obj("type", "long", "logicalType", "time-micros");
		case "TIMESTAMP": return StandInJson.obj("type", "long", "logicalType", "timestamp-micros");
		case "DATETIME": case "GEOGRAPHY": case "JSON": return StandInJson.obj("type", "string", "sqlType", type);
		// A RECORD field falls to the default and is sent as an Avro string of its stored text.
		// BigQuery sends a nested Avro record.
		default: return "string";
		}
	}

	private static Map<String, Object> avroSchema(List<Map<String, Object>> fields) {
		List<Object> fs = new ArrayList<>();
		for (Map<String, Object> f : fields) {
			Object t = avroType(StandInJson.str(f, "type"));
			String mode = StandInJson.str(f, "mode");
			if ("REPEATED".equals(mode))
				t = StandInJson.obj("type", "array", "items", t);
			else if (!"REQUIRED".equals(mode))
				t = List.of("null", t);
			fs.add(StandInJson.obj("name", StandInJson.str(f, "name"), "type", t));
		}
		return StandInJson.obj("type", "record", "name", "__root__", "fields", fs);
	}

	private static void zigzag(ByteArrayOutputStream o, long v) {
		long z = (v << 1) ^ (v >> 63);
		while ((z & ~0x7FL) != 0) {
			o.write((int) ((z & 0x7F) | 0x80));
			z >>>= 7;
		}
		o.write((int) z);
	}

	private static void avroBytes(ByteArrayOutputStream o, byte[] b) {
		zigzag(o, b.length);
		o.writeBytes(b);
	}

	private static void avroValue(ByteArrayOutputStream o, Object v, String type) {
		switch (type) {
		case "INTEGER": zigzag(o, (Long) v); break;
		case "FLOAT": {
			long bits = Double.doubleToLongBits((Double) v);
			for (int i = 0; i < 8; i++)
				o.write((int) (bits >>> (8 * i)) & 0xFF);
			break;
		}
		case "BOOLEAN": o.write(((Boolean) v) ? 1 : 0); break;
		case "BYTES": avroBytes(o, (byte[]) v); break;
		case "NUMERIC": avroBytes(o, ((BigDecimal) v).setScale(9, java.math.RoundingMode.HALF_UP).unscaledValue().toByteArray()); break;
		case "BIGNUMERIC": avroBytes(o, ((BigDecimal) v).setScale(38, java.math.RoundingMode.HALF_UP).unscaledValue().toByteArray()); break;
		case "DATE": zigzag(o, ((LocalDate) v).toEpochDay()); break;
		case "TIME": zigzag(o, ((LocalTime) v).toNanoOfDay() / 1000); break;
		case "TIMESTAMP": zigzag(o, micros((OffsetDateTime) v)); break;
		case "DATETIME": avroBytes(o, rest(v, type, false).toString().getBytes(StandardCharsets.UTF_8)); break;
		default: avroBytes(o, v.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Rows in Avro's binary encoding, one after another, as the Storage read API sends them. */
	private static byte[] avroRows(List<Map<String, Object>> fields, List<Object[]> rows) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				String type = StandInJson.str(fields.get(i), "type");
				String mode = StandInJson.str(fields.get(i), "mode");
				if ("REPEATED".equals(mode)) {
					List<?> l = (List<?>) row[i];
					if (!l.isEmpty()) {
						zigzag(o, l.size());
						for (Object e : l)
							avroValue(o, e, type);
					}
					zigzag(o, 0);
				} else if ("REQUIRED".equals(mode)) {
					avroValue(o, row[i], type);
				} else if (row[i] == null) {
					zigzag(o, 0);
				} else {
					zigzag(o, 1);
					avroValue(o, row[i], type);
				}
			}
		}
		return o.toByteArray();
	}

	static BigInteger unscaled(BigDecimal d, int scale) {
		return d.setScale(scale, java.math.RoundingMode.HALF_UP).unscaledValue();
	}
}
