/*
 * Drives one BigQuery REST exchange. It builds authorized requests, takes the HTTP response as a
 * listener, decodes its bytes to characters and feeds them to a streaming JSON parser, then turns
 * the parser's element events into a schema tree, column metadata rows and row data. init must run
 * before any response data arrives, because it creates the parser, the decoder and the root schema
 * tree and reads the connection settings. onData pushes bytes through the decoder into onChars,
 * and finishParsing flushes whatever is left. Failures inside callbacks are stored in error rather
 * than thrown, and several callbacks do nothing once error is set.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectorTaskBase implements HttpEventListener, CharacterListener, JsonEventListener {
	/**
	 * Puts the edition inside angle brackets in a fixed driver label. The prefix is added after a
	 * space only when it is non-empty, so a prefix of "MyApp" ends the agent with " MyApp".
	 */
	public static void setUserAgent(RestRequest req, String prefix, String edition) {
		String userAgent = "Examplesoft BigQuery Driver/23.0.8770.0(GPN:Examplesoft; <" + edition + ">)";
		if (!StringUtils.isNullOrEmpty(prefix))
			userAgent += (" " + prefix);
		req.setUserAgent(userAgent);
	}

	/**
	 * Returns the FixedJobId property when it is set, which lets a caller pin the job id.
	 * Otherwise it returns a newly generated id.
	 */
	protected String getFixedJobId() throws BigQueryException {
		String jobId = connection.getProperty("FixedJobId");
		if (!StringUtils.isNullOrEmpty(jobId))
			return jobId;
		else
			return StringUtils.newId();
	}

	protected RestRequest createRequest(String path, String contentType) throws BigQueryException {
		checkAccessToken();
		String accessToken = StringUtils.valueOrDefault(connection.getProperty("OAuthAccessToken"), "");
		RestRequest req = new RestRequest(connection.getSettings(), QueryUtils.getHttpSettings(connection));
		// Ensure that this connection is using a proper URL.
		if (!path.startsWith("https://"))
			path = "https://bigquery.googleapis.com/bigquery/v2/projects/" + path;
		req.setUrl(path);
		req.setAuthorization("Bearer " + accessToken);
		if (!StringUtils.isNullOrEmpty(contentType))
			req.setContentType(contentType);
		setUserAgent(req, connection.getProperty("ApplicationName"), connection.getProperty("Edition"));
		return req;
	}

	/**
	 * Resolves a possibly qualified table name into project, dataset and table, starting from the
	 * parts given; tableId must be non-null. In the old syntax a colon marks the project and a dot
	 * marks the dataset, so "p:d.t" gives {p, d, t}. The colon split runs first, so the dot split
	 * only sees "d.t". In the new syntax dots alone separate the parts: two parts replace dataset
	 * and table, three replace all three, and any other count that contains a dot, such as
	 * "a.b.c.d", throws.
	 */
	public static String[] splitTableName(String projectId, String schemaId, String tableId, boolean oldQueries)
			throws BigQueryException {
		String[] names = new String[3];
		names[0] = projectId;
		names[1] = schemaId;
		names[2] = tableId;

		if (oldQueries) {
			if (names[2].contains(":")) {
				String[] parts = StringUtils.split(names[2], ":");
				names[0] = parts[0];
				names[2] = parts[1];
			}
			if (names[2].contains(".")) {
				String[] parts = StringUtils.split(names[2], ".");
				names[1] = parts[0];
				names[2] = parts[1];
			}
		} else {
			if (names[2].contains(".")) {
				String[] parts = StringUtils.split(names[2], ".");
				if (parts.length == 2) {
					names[1] = parts[0];
					names[2] = parts[1];
				} else if (parts.length == 3) {
					names[0] = parts[0];
					names[1] = parts[1];
					names[2] = parts[2];
				} else
					throw new BigQueryException("BigQuery", "Invalid table name " + names[2] + ".");
			}
		}
		return names;
	}

	/**
	 * This and the next three checks each throw when their connection property is null or empty,
	 * so a missing setting stops the operation before a request depends on it.
	 */
	protected void checkAccessToken() throws BigQueryException {
		if (StringUtils.isNullOrEmpty(connection.getProperty("OAuthAccessToken")))
			throw ErrorFactory.create("GoogleBigQueryCore", "Cannot execute this action without an OAuthAccessToken");
	}

	protected void checkDataProjectId() throws BigQueryException {
		if (StringUtils.isNullOrEmpty(connection.getProperty("DataProjectId")))
			throw ErrorFactory.create("GoogleBigQueryCore",
					"Could not determine data ProjectId for the operation. Please see the documentation for the ProjectId property.");
	}

	protected void checkBillingProjectId() throws BigQueryException {
		if (StringUtils.isNullOrEmpty(connection.getProperty("BillingProjectId")))
			throw ErrorFactory.create("GoogleBigQueryCore",
					"Could not determine ProjectId for the operation. Please see the documentation for the ProjectId property.");
	}

	protected void checkDatasetId() throws BigQueryException {
		if (StringUtils.isNullOrEmpty(connection.getProperty("DatasetId")))
			throw ErrorFactory.create("GoogleBigQueryCore",
					"Could not determine DatasetId for the operation. Please see the documentation for the DatasetId property.");
	}

	/**
	 * Writes a defaultDataset object only when a dataset id is given, and adds projectId only when
	 * the data project is non-empty. With no dataset nothing is written. It throws only when
	 * QueryPassthrough is true and the data project differs from projectId. In that case
	 * dataProjectId must be non-null, because equals is called on it.
	 */
	protected void writeDefaultDataset(String projectId, String dataProjectId, String datasetId, JsonWriter writer)
			throws BigQueryException {
		if (StringUtils.isNullOrEmpty(datasetId)) {
			// If no dataset is set but QueryPassthrough is true, that's only OK if the
			// data ProjectId matches the BillingProjectId.
			if (!StringUtils.toBoolean(connection.getProperty("QueryPassthrough"), false)
					|| dataProjectId.equals(projectId)) {
				return;
			} else
				throw new BigQueryException("GoogleBigQuery",
						"Cannot query when QueryPassthrough=true with different BillingProjectId and ProjectId settings. This is only allowed when QueryPassthrough=false because query tables are qualified internally. BillingProjectId must be cleared and all queries must use fully qualified table names.");
		}

		writer.name("defaultDataset").beginObject();
		writer.name("datasetId").value(datasetId);
		if (!StringUtils.isNullOrEmpty(dataProjectId))
			writer.name("projectId").value(dataProjectId);
		writer.endObject();
	}

	/**
	 * Writes all three parts of the destination table in one chained call, with the values exactly
	 * as given.
	 */
	protected void writeDestinationTable(String projectId, String datasetId, String tableId, JsonWriter writer) {
		writer.name("destinationTable").beginObject().name("projectId").value(projectId).name("datasetId").value(datasetId)
				.name("tableId").value(tableId).endObject();
	}

	/**
	 * addColumn reads the settings loaded here, so this must run before columns are built for them
	 * to take effect: passthrough mode, the key column set, the type overrides and whether native
	 * type names are reported. Empty key column entries are skipped. Overrides pair
	 * TypeOverrideAlias with TypeOverrideType by index, so a repeated alias keeps its last type.
	 */
	protected void readConnectionProperties() throws BigQueryException {
		passthrough = StringUtils.toBoolean(connection.getProperty("QueryPassthrough"), false);

		int count = connection.getCount("KeyColumns");
		for (int i = 0; i < count; i++) {
			String keyColumn = connection.getIndexedProperty("KeyColumns", i);
			if (!StringUtils.isNullOrEmpty(keyColumn))
				keyColumns.put(keyColumn, keyColumn);
		}
		for (int i = 0; i < connection.getCount("TypeOverrideAlias"); i++) {
			typeOverrides.put(connection.getIndexedProperty("TypeOverrideAlias", i),
					connection.getIndexedProperty("TypeOverrideType", i));
		}

		nativeTypes = StringUtils.toBoolean(connection.getProperty("SupportNativeDataType"), false);
	}

	/**
	 * Rebuilds the schema tree from stored metadata instead of from a response. For each schema
	 * field it adds a node under the root, and schemaTree stays at the root because the result of
	 * addField is not kept. It then applies the field's NestedSchemaMeta entry. That entry is a
	 * semicolon-separated list of comma records, and each record must have at least three parts.
	 */
	protected void loadNestedSchema() throws BigQueryException {
		for (int i = 0; i < connection.getCount("FieldSchemaMeta"); i++) {
			schemaTree.addField(connection.getIndexedProperty("FieldSchemaMeta", i),
					connection.getIndexedProperty("TypeSchemaMeta", i),
					connection.getIndexedProperty("ModeSchemaMeta", i));
			String modes = connection.getIndexedProperty("NestedSchemaMeta", i);
			// For "A,B,false;C,D,true" the type list gets A, the mode list gets B, and the divider
			// map gets D mapped to "true". A record whose third part is "true" goes only to the
			// map.
			if (!modes.equals("")) {
				// Iterate through our mode records here.
				String[] modeStrings = modes.split(";");
				ArrayList<String> modeList = new ArrayList<String>();
				ArrayList<String> typeList = new ArrayList<String>();
				HashMap<String, String> dividerMap = new HashMap<String, String>();
				for (String modeString : modeStrings) {
					String[] parts = modeString.split(",");
					if (parts[2].equals("true")) {
						dividerMap.put(parts[1], parts[2]);
					} else {
						modeList.add(parts[1]);
						typeList.add(parts[0]);
					}
				}

				// The modes go to the root's last child, found by walking siblings from the first.
				// The root itself is used when it has no children yet.
				ReadOptions modeLoc = schemaTree;
				if (schemaTree != null && schemaTree.firstChild() != null) {
					modeLoc = schemaTree.firstChild();
					while (modeLoc.nextSibling() != null)
						modeLoc = modeLoc.nextSibling();
				}
				ReadOptions.applyNestedModes(modeLoc, modeList.toArray(new String[modeList.size()]),
						typeList.toArray(new String[typeList.size()]), dividerMap);
			}
		}
	}

	/**
	 * Builds column metadata from stored schema metadata rather than from a response, in query
	 * order. When there is no schema metadata it returns at once and leaves columnsDone unchanged.
	 */
	protected void mapColumns() throws BigQueryException {
		// Figure out the column information here.
		int qLen = connection.getCount("FieldSchemaMeta");

		// Without schema metadata no columns are defined in this method.
		if (qLen == 0)
			return;

		int[] queryIndex = new int[qLen];
		// Map out the query column order vs. the full column order because we might not
		// be given the columns in the order we want based on a SELECT * FROM type query.
		HashMap<String, Integer> allColumnIndex = new HashMap<String, Integer>();
		// Maps each schema field name to its schema position. Every query field name must appear
		// here, or unboxing the missing entry throws.
		for (int i = 0; i < qLen; i++)
			allColumnIndex.put(connection.getIndexedProperty("FieldSchemaMeta", i), i);
		for (int i = 0; i < qLen; i++) {
			queryIndex[i] = allColumnIndex.get(connection.getIndexedProperty("FieldQueryMeta", i));
		}

		// Rebuild the column metadata here
		for (int i = 0; i < qLen; i++) {
			// For schema [a, b] and query fields [b, a], the first column added is b with b's type
			// and mode from position 1, so query order wins over schema order.
			int pos = allColumnIndex.get(fieldQueryNames[i]);
			addColumn(columnQueryNames[i], connection.getIndexedProperty("TypeSchemaMeta", pos),
					connection.getIndexedProperty("ModeSchemaMeta", pos));
		}
		columnsDone = true;

		// addColumn filled columnIndex with positions in query order. It is cleared and refilled
		// so that each KeyIndexQueryMeta name maps to its field's schema position.
		columnIndex.clear();
		for (int i = 0; i < connection.getCount("FieldSchemaMeta"); i++)
			columnIndex.put(keyIndexNames[i], allColumnIndex.get(fieldQueryNames[i]));

		// addColumn stores its failures instead of throwing them, so the last one surfaces here
		// after every column has been attempted.
		if (error != null)
			throw error;
	}

	/**
	 * Adds a column for each named field that firstField and nextField return, and stops once an
	 * error is recorded. When none was added, one nullable STRING placeholder column is added so
	 * the result still has a column. Setting columnsDone keeps onStartElement and finishParsing
	 * from adding the columns again.
	 */
	protected void addColumnsFromSchema() {
		ReadOptions schemaLoc = schemaTree.firstField();
		boolean added = false;
		while (schemaLoc != null && error == null) {
			if (schemaLoc.getName() != null) {
				added = true;
				addColumn(schemaLoc.getName(), schemaLoc.getType(), schemaLoc.getMode());
			}
			schemaLoc = schemaLoc.nextField();
		}
		if (!added)
			addColumn("no_columns_dummy", "STRING", "NULLABLE");
		columnsDone = true;
	}

	/**
	 * Maps a few temporal and decimal type names to codes and returns 0 for any other name. The
	 * match is case-sensitive, so "date" gives 0, and a null name throws.
	 */
	public static int getTypeCode(String typeName) {
		if (typeName.equals("TIMESTAMP")) {
			return 1;
		} else if (typeName.equals("TIME")) {
			return 3;
		} else if (typeName.equals("DATE")) {
			return 2;
		} else if (typeName.equals("DATETIME")) {
			return 4;
		} else if (typeName.equals("NUMERIC")) {
			return 5;
		} else if (typeName.equals("BIGNUMERIC")) {
			return 6;
		} else if (typeName.equals("INTERVAL")) {
			return 7;
		} else {
			return 0;
		}
	}

	/**
	 * Converts INTEGER, FLOAT or DOUBLE, and BOOLEAN to INT64, FLOAT64 and BOOL. A type that
	 * valueOrDefault treats as absent becomes STRING, and other names pass through unchanged.
	 * Repeated mode, in any case, wraps the result, so INTEGER with REPEATED gives ARRAY<INT64>.
	 */
	public static String toBigQueryType(String dataType, String mode) {
		String baseType = StringUtils.valueOrDefault(dataType, "STRING");
		if (baseType.equals("INTEGER"))
			baseType = "INT64";
		else if (baseType.equals("FLOAT") || baseType.equals("DOUBLE"))
			baseType = "FLOAT64";
		else if (baseType.equals("BOOLEAN"))
			baseType = "BOOL";

		if (StringUtils.equalsIgnoreCase(mode, "REPEATED"))
			baseType = "ARRAY<" + baseType + ">";
		return baseType;
	}

	/**
	 * Sets the column's driver type from the BigQuery type name, ignoring case; dataType and mode
	 * must be non-null. A repeated field becomes a string unless only data is unnested, and then
	 * its element type is used. NUMERIC becomes decimal with precision 38 and scale 9, and
	 * BIGNUMERIC becomes decimal with 76 and 38. TIMESTAMP also gets the other:timestamp flag.
	 * Geography, JSON, interval and nested types become string, and any unknown name throws.
	 */
	public static void setColumnType(ConnectionProperties2 column, String dataType, String mode, boolean unnestDataOnly)
			throws BigQueryException {
		String searchType = dataType.toLowerCase();
		if (mode.equalsIgnoreCase("repeated") && !unnestDataOnly)
			column.set("DataTypeName", "string");
		else if (searchType.equals("string")) {
			column.set("DataTypeName", "string");
		} else if (searchType.equals("integer") || searchType.equals("int64")) {
			column.set("DataTypeName", "long");
		} else if (searchType.equals("float") || searchType.equals("float64")) {
			column.set("DataTypeName", "double");
		} else if (searchType.equals("boolean") || searchType.equals("bool")) {
			column.set("DataTypeName", "boolean");
		} else if (searchType.equals("timestamp")) {
			column.set("DataTypeName", "datetime");
			column.set("Scale", "6");
			column.set("other:timestamp", "True");
		} else if (searchType.equals("date")) {
			column.set("DataTypeName", "date");
		} else if (searchType.equals("time")) {
			column.set("Scale", "3");
			column.set("DataTypeName", "time");
		} else if (searchType.equals("datetime")) {
			column.set("DataTypeName", "datetime");
			column.set("Scale", "6");
		} else if (searchType.equals("numeric")) {
			column.set("DataTypeName", "decimal");
			column.set("Precision", "38");
			column.set("Scale", "9");
		} else if (searchType.equals("bignumeric")) {
			column.set("DataTypeName", "decimal");
			column.set("Precision", "76");
			column.set("Scale", "38");
		} else if (searchType.equals("bytes")) {
			column.set("DataTypeName", "binary-base64");
		} else if (searchType.equals("geography")) {
			column.set("DataTypeName", "string");
		} else if (searchType.equals("json")) {
			column.set("DataTypeName", "string");
		} else if (searchType.equals("interval")) {
			column.set("DataTypeName", "string");
		} else if (searchType.equals("struct") || searchType.equals("array") || searchType.equals("record")) {
			column.set("DataTypeName", "string");
		} else {
			throw ErrorFactory.create("GoogleBigQueryAdoOps.SysTableColumns", "Invalid data type '{0}' found in Google BigQuery response.",
					searchType);
		}

	}

	// Instance data
	protected BigQueryException error = null;
	/**
	 * Supplies the settings and receives the metadata and data rows. It must be assigned before
	 * init or createRequest runs.
	 */
	protected BigQueryClient connection;
	/**
	 * Created by init; onChars feeds decoded text to it.
	 */
	private JsonEventParser jsonParser;
	/**
	 * Created by init with this object as its character listener, so decoded text comes back
	 * through onChars.
	 */
	private CharDecoder charDecoder;
	protected String projectId;
	protected String jobId;
	protected String location;
	protected boolean flattenObjects, unnestDataOnly, unnestArrays;
	/**
	 * When set, column metadata rows are built as detached property sets and held in
	 * columnSettings instead of being committed, and reading a page token reports the job as
	 * incomplete.
	 */
	protected boolean asyncJob = false;
	// Column rows held back for async jobs
	protected ArrayList<ConnectionProperties2> columnSettings = null;
	protected boolean auditEnabled = false;

	/**
	 * Holds the last Content-type seen, reduced to "json" when the header mentions json. onData
	 * rejects any other value.
	 */
	private String responseFormat = "json";

	/**
	 * When false, addColumn writes no metadata row and only records the column's position.
	 */
	protected boolean addColumns = true;
	/**
	 * Set once column metadata exists, whether from mapColumns, the schema or an incomplete
	 * report, so the schema-driven paths do not add columns a second time.
	 */
	protected boolean columnsDone = false;
	/**
	 * Maps an alias to override text of the form dataType or dataType:systemType; addColumn reads
	 * it.
	 */
	protected HashMap<String, String> typeOverrides = new HashMap<String, String>();
	protected HashMap<String, String> keyColumns = new HashMap<String, String>();

	/**
	 * Per-column arrays from the connection settings, indexed by column position in query order.
	 * When non-empty they give the display name, the table name and the index key for each
	 * position.
	 */
	protected String[] fieldQueryNames, columnQueryNames, tableQueryNames, keyIndexNames;
	/**
	 * The current node while the schema is parsed. addField returns the node to move to, and
	 * getParent moves back up at each closing brace.
	 */
	protected ReadOptions schemaTree;
	protected RowParser rowParser;
	/**
	 * inRows routes element events to rowParser. hasErrors is set by an errorResult or errors
	 * element, so a later reason element gets checked.
	 */
	protected boolean inRows, hasErrors;
	/**
	 * rowPosition starts from the RowPosition setting and is taken back from the row parser. A
	 * readLimit of -1 means no limit.
	 */
	protected int rowPosition, readLimit = -1;
	/**
	 * Name, type and mode of the schema field being read. They are gathered from end events until
	 * a fields array or a closing brace turns them into a tree node.
	 */
	protected String fieldName, fieldType, fieldMode;
	/**
	 * Stays empty until a pageToken element is read, and an empty token marks the last page.
	 */
	public String pageToken = "";
	public String currentText;
	public StringBuilder textBuffer = new StringBuilder();

	boolean passthrough = false;
	/**
	 * When true, addColumn also reports a SystemDataType for each column.
	 */
	boolean nativeTypes = false;
	protected AuditLogger auditLogger;
	protected PageBuffer pageBuffer;
	/**
	 * Depth of nested fields arrays. Schema elements are read only while it is above zero.
	 */
	int fieldDepth = 0;
	/**
	 * Reset at each opening brace so that a pending field is added only once, at the first closing
	 * brace that follows.
	 */
	boolean nestedSchemaDone = false;

	/**
	 * Maps a column key to its position. Its size before an insert is the position given to the
	 * next column.
	 */
	HashMap columnIndex = new HashMap();

	/**
	 * Describes one result column as a metadata row and records its position in columnIndex. The
	 * position is the current size of columnIndex, which also indexes the per-column arrays.
	 * Columns must therefore arrive in query order, and each index key must be distinct, or later
	 * positions repeat. Async jobs get a new property set kept in columnSettings; otherwise the
	 * connection's current row is filled and committed at once. A failure is stored in error, and
	 * the index entry is still recorded.
	 */
	protected void addColumn(String columnName, String columnType, String mode) {
		int columnCount = columnIndex.size();
		if (addColumns) {
			ConnectionProperties2 column = null;
			if (asyncJob)
				column = connection.createProperties();
			else
				column = connection.getCurrentRow();
			try {
				// Update the query values from the metadata if we find them.
				String displayName = columnName;
				if (columnQueryNames != null && columnQueryNames.length != 0)
					displayName = columnQueryNames[columnCount];
				String tableName;
				if (tableQueryNames != null && tableQueryNames.length != 0)
					tableName = tableQueryNames[columnCount];
				else
					tableName = connection.getProperty("Table");

				column.set("ColumnName", displayName);
				column.set("TableName", tableName);
				// Key status is matched on the schema column name, not on the display name.
				if (keyColumns.containsKey(columnName))
					column.set("IsKey", "true");
				else
					column.set("IsKey", "false");

				column.set("other:mode", mode);
				column.set("other:dataType", columnType);

				if (nativeTypes)
					column.set("SystemDataType", toBigQueryType(columnType, mode));
				// With SupportUnboundedColumns, upper-case STRING and BYTES columns report the
				// largest int value as their size.
				if (StringUtils.toBoolean(connection.getProperty("SupportUnboundedColumns"), false)
						&& (columnType.equals("BYTES") || columnType.equals("STRING"))) {
					column.set("ColumnSize", "2147483647");
				}

				// An override of "decimal:NUMERIC" sets DataTypeName to decimal and, with native
				// types on, SystemDataType to NUMERIC. Without a colon the whole text is the data
				// type. setColumnType is skipped here, so an override such as ":INT64" leaves
				// DataTypeName unset. A decimal override keeps the BIGNUMERIC precision when the
				// source column is BIGNUMERIC.
				if (typeOverrides.containsKey(columnName)) {
					String typeInfo = typeOverrides.get(columnName);
					int separator = typeInfo.indexOf(':');
					String columnSystemType = null;
					String columnDataType = null;
					if (separator == -1)
						columnDataType = typeInfo;
					else {
						columnDataType = typeInfo.substring(0, separator);
						columnSystemType = typeInfo.substring(separator + 1);
					}
					if (!StringUtils.isNullOrEmpty(columnSystemType) && nativeTypes)
						column.set("SystemDataType", columnSystemType);
					if (!StringUtils.isNullOrEmpty(columnDataType)) {
						column.set("DataTypeName", columnDataType);
						String typeName = columnDataType.toUpperCase();
						if (typeName.equals("DECIMAL") || typeName.equals("NUMERIC")) {
							if (StringUtils.equalsIgnoreCase(columnType, "bignumeric")) {
								column.set("Precision", "76");
								column.set("Scale", "38");
							} else {
								column.set("Precision", "38");
								column.set("Scale", "9");
							}
						} else if (typeName.equals("DATETIME") || typeName.equals("TIMESTAMP")) {
							column.set("Scale", "6");
						} else if (typeName.equals("TIME")) {
							column.set("Scale", "3");
						}
					}
				} else
					setColumnType(column, columnType, mode, unnestDataOnly);

				// Required is true only for REQUIRED mode, matched in any case.
				if (mode.equalsIgnoreCase("Required"))
					column.set("Required", "true");
				else
					column.set("Required", "false");
				column.set("IsReadOnly", "false");
				column.set("Description", "This is a generated column, no description is available.");
				column.set("@isschema", "true");

				if (asyncJob) {
					if (columnSettings == null)
						columnSettings = new ArrayList<ConnectionProperties2>();
					columnSettings.add(column);
				} else
					connection.commitRow();
			} catch (Exception e) {
				error = new BigQueryException("BigQueryOpsBigQueryCore", StringUtils.getErrorMessage(e), e);
			}
		}
		String keyIndexName;
		// When no KeyIndexQueryMeta names are given, the lower-case column name is the key.
		if (keyIndexNames != null && keyIndexNames.length != 0)
			keyIndexName = keyIndexNames[columnCount];
		else
			keyIndexName = columnName.toLowerCase();
		columnIndex.put(keyIndexName, columnCount);
	}

	/**
	 * Writes one non-schema row that flags an error and carries the action, region and job id. It
	 * then marks columns as done, so no schema columns follow that row, and records an error that
	 * stops further element handling.
	 */
	private void reportIncomplete(String action) {
		connection.getCurrentRow().setSchema(false);
		try {
			connection.setValue("@iserror", "true");
			connection.setValue("Action", action);
			connection.setValue("Region", location);
			connection.setValue("JobId", jobId);
			connection.commitRow();
		} catch (BigQueryException be) {
		}

		columnsDone = true;
		error = ErrorFactory.create("GoogleBigQueryCore",
				"Query did not complete synchronously because it took too long to execute, please set Destination Table and rerun the query.");
	}

	@Override
	public void onChars(char[] buffer, int offset, int count) throws Exception {
		// Hand the decoded characters to the json stream parser.
		jsonParser.input(buffer, offset, count);
		jsonParser.parse();
	}

	@Override
	public void onNotice(int code, String text) {
	}

	@Override
	public void onStatusLine(String httpVersion, int code, String reasonPhrase) {
	}

	@Override
	public void onEnd(int kind) {
	}

	@Override
	public void onOpen(int code, String text) {
	}

	@Override
	public void onClose(int errorCode, String errorDesc) {
		// Only a nonzero code counts as an error, it never replaces an earlier error, and the code
		// becomes the error code text.
		if (errorCode != 0 && error == null)
			error = new BigQueryException("" + errorCode, errorDesc);
	}

	@Override
	public void onHeader(String name, String value) {
		// Determine the response format that we received from the server
		if (StringUtils.equalsIgnoreCase(name, "Content-type")) {
			// A Content-type that mentions json anywhere, such as one with a charset, counts as
			// json. Otherwise the raw value is kept for the message in onData.
			if (value.contains("json"))
				responseFormat = "json";
			else
				responseFormat = value;
		}
	}

	@Override
	public void onRedirect(String target, boolean[] accept) {
	}

	@Override
	public void onCertificate(byte[] encoded, String subject, String issuer, String status, boolean[] accept) {
	}

	@Override
	public void onInfo(String text) {
	}

	@Override
	public void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {
	}

	@Override
	public void onStart(int kind) {
	}

	@Override
	public void onConnectionEvent(String event, int code, String text) {
	}

	@Override
	public void onData(int direction, byte[] data, int offset, int length) {
		// This needs to be a json response.
		if (direction == 1 && error == null) {
			if (!responseFormat.equals("json"))
				error = ErrorFactory.create("500", "Invalid JSON markup. Expected json, but instead found [{0}].", responseFormat);
			else {
				try {
					charDecoder.decode(data, offset, length);
				} catch (BigQueryException bce) {
					error = bce;
				} catch (Exception e) {
					error = new BigQueryException("", "Error decoding text: " + StringUtils.getErrorMessage(e), e);
				}
			}
		}
	}

	/**
	 * Runs after the response ends. It flushes characters still held in the decoder so the parser
	 * sees the tail, stores the page being filled, and only then lets the row parser finish. If
	 * columns were never completed, they are added from the schema here, and any held async column
	 * rows are committed.
	 */
	public void finishParsing() throws BigQueryException {
		try {
			charDecoder.flush();

			// Store the current page if there is a page buffer.
			if (pageBuffer != null) {
				Page page = pageBuffer.currentPage();
				pageBuffer.storePage(page);
			}
		} catch (BigQueryException be) {
			throw be;
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Error decoding text: " + StringUtils.getErrorMessage(e), e);
		}
		if (rowParser != null)
			rowParser.finish();
		if (!columnsDone) {
			addColumnsFromSchema();
			if (columnSettings != null) {
				for (ConnectionProperties2 cp : columnSettings) {
					connection.getCurrentRow().copyFrom(cp);
					connection.commitRow();
				}
			}
		}
	}

	/**
	 * listener receives the JSON parser's events. UnnestArrays is "none" for off, "data" for data-only,
	 * and any other value unnests fully.
	 */
	public void init(JsonEventListener listener, boolean audit, boolean addColumns) throws BigQueryException {
		// Must run before any data arrives, because it reads every setting the callbacks use and
		// creates the parser, the decoder and the schema root.
		auditLogger = (AuditLogger) connection.getObject("bigqueryaudit");
		auditEnabled = audit;
		flattenObjects = StringUtils.toBoolean(connection.getProperty("FlattenObjects"), true);
		String unnestSetting = StringUtils.valueOrDefault(connection.getProperty("UnnestArrays"), "none").toLowerCase();
		unnestArrays = !unnestSetting.equals("none");
		unnestDataOnly = unnestSetting.equals("data");
		// We use the field map to figure out the correct column information, the
		// column information can be different from the selected fields when the query
		// contains functions and/or aliases.
		fieldQueryNames = StringUtils.getStringArray(connection.getSettings(), "FieldQueryMeta");
		columnQueryNames = StringUtils.getStringArray(connection.getSettings(), "ColumnQueryMeta");
		tableQueryNames = StringUtils.getStringArray(connection.getSettings(), "TableQueryMeta");
		keyIndexNames = StringUtils.getStringArray(connection.getSettings(), "KeyIndexQueryMeta");
		jsonParser = new JsonEventParser(listener);
		jsonParser.setValidate(false);
		jsonParser.config("CacheContent=false");
		// Bracket events are needed, because the braces drive schema nesting in onStartElement and
		// onEndElement.
		jsonParser.config("FireEventsOnBrackets=true");
		charDecoder = new CharDecoder("utf-8", this);

		// Build the schema tree.
		schemaTree = ReadOptions.createRoot();
		schemaTree.setUnnestArrays(unnestArrays);
		schemaTree.setFlattenObjects(flattenObjects);
		rowPosition = StringUtils.toInt(connection.getProperty("RowPosition"), 0);
		readLimit = StringUtils.toInt(connection.getProperty("ReadLimit"), -1);

		// When columns are not to be added from the response, the schema and columns come from
		// stored metadata. Data-only unnesting also maps columns from stored metadata.
		if (!addColumns)
			loadNestedSchema();
		if (unnestDataOnly || !addColumns)
			mapColumns();
	}

	/**
	 * Strips one pair of surrounding double quotes and turns the bare token null into a Java null.
	 * A quoted abc becomes abc, and nothing else in the token changes.
	 */
	public String unquote(String token) {
		// When the JSON string is null don't add any quotes.
		if (token.equals("null"))
			return null;
		else if (token.charAt(0) == '"' && token.charAt(token.length() - 1) == '"')
			return token.substring(1, token.length() - 1);
		else
			return token;
	}

	@Override
	public void onCharacters(String data) {
		// Row text is forwarded as it is, while currentText keeps the unquoted copy that
		// onEndElement reads for schema and job fields.
		if (inRows)
			rowParser.onCharacters(data);
		currentText = unquote(data);
	}

	@Override
	public void onStartElement(String name) {
		if (error != null)
			return;
		// On a kind element, the connection's page buffer, if it has one, is sized to
		// StoragePageSize rows (10000 by default) times the number of query columns. Three columns
		// give 30000 slots. columnQueryNames must be set by then.
		if (name.equals("kind")) {
			try {
				pageBuffer = (PageBuffer) connection.getObject("QueryPageBuffer");
				if (pageBuffer != null) {
					// Set the page record to the correct page size.
					int storedRows = StringUtils.toInt(connection.getSettings().get("StoragePageSize"), 10000);
					pageBuffer.initialize(storedRows * columnQueryNames.length, columnQueryNames);
				}
			} catch (BigQueryException bce) {
				error = bce;
			}
		}
		if (inRows) {
			rowParser.onStartElement(name);
		}

		// An opening brace arms nestedSchemaDone so the matching closing brace can add a field
		// that is still pending.
		if (name.equals("{"))
			nestedSchemaDone = false;
		// Entering a fields array makes the pending field a record. It is added and becomes the
		// current node, so the nested fields go under it.
		if (name.equals("fields")) {
			fieldDepth++;
			// Create a schema object for the new record we are currently on.
			if (fieldName != null) {
				schemaTree = schemaTree.addField(fieldName, fieldType, fieldMode);
				fieldName = null;
				fieldType = null;
				fieldMode = null;
			}
		} else if (name.equals("rows")) {
			if (!columnsDone)
				addColumnsFromSchema();
			schemaTree.finishSchema();
			rowParser = unnestDataOnly ? new UnnestedRowParser() : new FlatRowParser();
			rowParser.setConnection(connection);
			rowParser.setColumnIndex(columnIndex);
			rowParser.setColumnNames(schemaTree.getColumnNames());
			rowParser.setColumnTypes(schemaTree.getColumnTypes());
			rowParser.setColumnModes(schemaTree.getColumnModes());
			rowParser.setArrayColumns(schemaTree.getArrayColumns());
			rowParser.setNestedColumns(schemaTree.getNestedColumns());
			rowParser.setReadLimit(readLimit);
			rowParser.setRowPosition(rowPosition);
			rowParser.setSchema(schemaTree);
			rowParser.setPageBuffer(pageBuffer);
			inRows = true;
			try {
				if (asyncJob && columnSettings != null) {
					for (ConnectionProperties2 cp : columnSettings) {
						connection.getCurrentRow().copyFrom(cp);
						connection.commitRow();
					}
				}
			} catch (BigQueryException bce) {
				error = bce;
			}
		} else if (name.equals("errorResult") || name.equals("errors"))
			hasErrors = true;
		// Cleared at every start, so an element without its own text leaves currentText null.
		currentText = null;
	}

	@Override
	public void onEndElement(String name) {
		if (error != null)
			return;
		// While in rows, events go only to the row parser. Once it reports a complete row, inRows
		// turns false and the row position is taken back.
		if (inRows) {
			rowParser.onEndElement(name);
			inRows = !rowParser.isRowComplete();
			if (inRows)
				return;

			rowPosition = rowParser.getRowPosition();

			// Update the page token unless the read limit is reached or there is no page token.
			boolean lastPage = readLimit != -1 && rowPosition >= readLimit ? true
					: StringUtils.isNullOrEmpty(pageToken);

			// For data-only unnesting, the row position is appended to the token and the token is
			// handed to the page provider, if the connection has one.
			if (unnestDataOnly && !lastPage) {
				pageToken += rowPosition;
				try {
					PageProvider pageProvider = (PageProvider) connection.getObject("PAGEPROVIDER");
					pageProvider.setNextPageToken(pageToken);
				} catch (BigQueryException bce) {
					// No page provider available.
				}
			}
			return;
		} else if (name.equals("fields"))
			fieldDepth--;

		// Build our schema tree as we parse the data here.
		if (fieldDepth > 0) {
			if (name.equals("name")) {
				fieldName = currentText;
			} else if (name.equals("type")) {
				fieldType = currentText;
			} else if (name.equals("mode")) {
				fieldMode = currentText;
			} else if (name.equals("}")) {
				if (!nestedSchemaDone) {
					if (fieldName != null) {
						schemaTree = schemaTree.addField(fieldName, fieldType, fieldMode);
						fieldName = null;
						fieldType = null;
						fieldMode = null;
					}
					nestedSchemaDone = true;
				}
				schemaTree = schemaTree.getParent();
			}
		} else {
			// Format the next page token; async jobs are reported as incomplete instead.
			if (name.equals("pageToken")) {
				// Create a page token record here.
				if (asyncJob) {
					reportIncomplete("WaitForJob");
					return;
				}

				// The token joins the job id, the server token and the location with | separators,
				// so it reads "j1|abc|US|". A missing job id or location leaves its slot empty.
				pageToken = StringUtils.valueOrDefault(jobId, "") + "|" + currentText + "|"
						+ StringUtils.valueOrDefault(location, "") + "|";
				// For data-only unnesting the token is handed on later, with the row position,
				// when the rows end.
				if (!unnestDataOnly)
					try {
						PageProvider pageProvider = (PageProvider) connection.getObject("PAGEPROVIDER");
						pageProvider.setNextPageToken(pageToken);
					} catch (BigQueryException bce) {
						// No page provider available.
					}
			} else if (name.equals("jobId"))
				jobId = currentText;
			else if (name.equals("projectId"))
				projectId = currentText;
			else if (name.equals("location")) {
				// Auditing runs only when the location arrives after the job id and project id
				// have been read. A logging failure becomes the stored error.
				location = currentText;
				// Audit the query job information when auditing is enabled.
				if (auditEnabled && !StringUtils.isNullOrEmpty(jobId) && !StringUtils.isNullOrEmpty(projectId)
						&& !StringUtils.isNullOrEmpty(location))
					try {
						auditLogger.logJob(projectId, jobId, location);
					} catch (Exception ex) {
						error = new BigQueryException("BigQuery", StringUtils.getErrorMessage(ex), ex);
					}
			} else if (name.equals("jobComplete") && currentText.equals("false")) {
				reportIncomplete("WaitForJob");
			} else if (hasErrors && name.equals("reason")
					&& currentText.contains("responseTooLarge")) {
				// The response was too large to be returned.
				reportIncomplete("TooLarge");
			}
		}
	}

	@Override
	public void onWhitespace(String data) {
	}

	@Override
	public void onText(String text) {
	}

	@Override
	public void onDocumentStart() {
	}

	@Override
	public void onDocumentEnd() {
	}

	/** The REST path of a table: project/datasets/dataset/tables/table, each part encoded. */
	protected static String tablePath(String project, String dataset, String table) {
		return StringUtils.encode(project) + "/datasets/" + StringUtils.encode(dataset) + "/tables/" + StringUtils.encode(table);
	}

	/**
	 * Sends one request made by createRequest (path, content type) with the method and body (none when
	 * null) and gives the response body; the request is closed on every path.
	 */
	protected String send(String path, String contentType, String method, String body) throws BigQueryException {
		// createRequest checks the token and builds the URL, so send fails before any network call
		// when the token is missing.
		HttpRequest request = new HttpRequest(createRequest(path, contentType));
		try {
			if (body != null)
				request.setBody(body);
			return new HttpClient().execute(request, method);
		} finally {
			request.close();
		}
	}
}
