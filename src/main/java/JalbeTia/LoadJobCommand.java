/*
 * Builds the request body for a load job with JsonWriter, POSTs it to the billing project's jobs,
 * and outputs the returned job through JsonResultReader with jobReference fields renamed. The body
 * nests jobReference and configuration.load. Format-specific keys are added only for CSV or AVRO,
 * optional keys only when their property is set, and the JSON-valued properties are pasted in as
 * raw text. connection must be set from context before any property is read, and the writer calls
 * must run in this order because the writer tracks which objects are open.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * The InsertLoadJob procedure: starts a load job from SourceURIs (comma-separated) into
 * DestinationTable (project.dataset.table) with the procedure's options; JSON-valued options
 * (DestinationTableSchema, TimePartitioning, ...) are sent as given. Outputs the job.
 */
public class LoadJobCommand extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkBillingProjectId();
		String billingProjectId = connection.getProperty("BillingProjectId");
		String destination = connection.getProperty("DestinationTable");
		if (StringUtils.isNullOrEmpty(connection.getProperty("SourceURIs")) || StringUtils.isNullOrEmpty(destination))
			throw new BigQueryException("GoogleBigQuery", "SourceURIs and DestinationTable are required to insert a load job");
		// The last argument tells splitTableName whether the destination contains ':'; the three
		// parts it returns go to writeDestinationTable.
		String[] table = splitTableName(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), destination,
				destination.contains(":"));
		// SourceFormat defaults to CSV and is upper-cased, so avro still takes the AVRO branch
		// below.
		String format = StringUtils.valueOrDefault(connection.getProperty("SourceFormat"), "CSV").toUpperCase();
		String location = connection.getProperty("Region");
		jobId = getFixedJobId();

		JsonWriter writer = new JsonWriter();
		// The jobReference object is opened and closed here; the optional location sits between
		// projectId and jobId.
		writer.beginObject().key("jobReference").beginObject().key("projectId").value(billingProjectId);
		if (!StringUtils.isNullOrEmpty(location))
			writer.key("location").value(location);
		writer.key("jobId").value(jobId).endObject();
		writer.key("configuration").beginObject().key("load").beginObject();
		// The URI list is built as text because the writer has no array calls. Each URI is quoted,
		// with a comma before every URI except the first, since a length above 1 means something
		// already follows '['. For example, a,b gives ["a","b"].
		StringBuilder uris = new StringBuilder("[");
		for (String uri : StringUtils.tokenize(connection.getProperty("SourceURIs"), true, ",", true))
			JsonWriter.quote(uri, uris.append(uris.length() > 1 ? "," : ""));
		writer.key("sourceUris").rawValue(uris.append(']').toString());
		writer.key("sourceFormat").value(format);
		writeDestinationTable(table[0], table[1], table[2], writer);
		writer.key("createDisposition").value(StringUtils.valueOrDefault(connection.getProperty("CreateDisposition"), "CREATE_IF_NEEDED"));
		writer.key("writeDisposition").value(StringUtils.valueOrDefault(connection.getProperty("WriteDisposition"), "WRITE_APPEND"));
		// rawValue keeps the count as an unquoted JSON number.
		writer.key("maxBadRecords").rawValue("" + StringUtils.toInt(connection.getProperty("MaximumBadRecords"), 0));
		writer.key("ignoreUnknownValues").value(StringUtils.toBoolean(connection.getProperty("IgnoreUnknownValues"), false));
		// useAvroLogicalTypes is sent only for AVRO, and autodetect only when the Autodetect
		// property is non-empty; otherwise both keys are left out.
		if (format.equals("AVRO"))
			writer.key("useAvroLogicalTypes").value(StringUtils.toBoolean(connection.getProperty("AvroUseLogicalTypes"), true));
		if (!StringUtils.isNullOrEmpty(connection.getProperty("Autodetect")))
			writer.key("autodetect").value(StringUtils.toBoolean(connection.getProperty("Autodetect"), false));
		if (format.equals("CSV")) {
			writer.key("encoding").value(StringUtils.valueOrDefault(connection.getProperty("CSVEncoding"), "UTF-8"));
			writer.key("fieldDelimiter").value(StringUtils.valueOrDefault(connection.getProperty("CSVFieldDelimiter"), ","));
			writer.key("quote").value(StringUtils.valueOrDefault(connection.getProperty("CSVQuote"), "\""));
			writer.key("allowQuotedNewlines").value(StringUtils.toBoolean(connection.getProperty("CSVAllowQuotedNewlines"), false));
			writer.key("allowJaggedRows").value(StringUtils.toBoolean(connection.getProperty("CSVAllowJaggedRows"), false));
			if (!StringUtils.isNullOrEmpty(connection.getProperty("CSVSkipLeadingRows")))
				writer.key("skipLeadingRows").rawValue("" + StringUtils.toInt(connection.getProperty("CSVSkipLeadingRows"), 0));
			// CSVNullMarker is tested against null, not empty, so an empty marker is still sent as
			// "".
			if (connection.getProperty("CSVNullMarker") != null)
				writer.key("nullMarker").value(connection.getProperty("CSVNullMarker"));
		}
		raw(writer, "schema", "DestinationTableSchema");
		raw(writer, "destinationTableProperties", "DestinationTableProperties");
		raw(writer, "destinationEncryptionConfiguration", "DestinationEncryptionConfiguration");
		raw(writer, "schemaUpdateOptions", "SchemaUpdateOptions");
		raw(writer, "timePartitioning", "TimePartitioning");
		raw(writer, "rangePartitioning", "RangePartitioning");
		raw(writer, "clustering", "Clustering");
		raw(writer, "projectionFields", "DSBackupProjectionFields");
		raw(writer, "parquetOptions", "ParquetOptions");
		raw(writer, "decimalTargetTypes", "DecimalTargetTypes");
		raw(writer, "hivePartitioningOptions", "HivePartitioningOptions");
		// This endObject closes load, so dryRun becomes a member of configuration; finish then
		// closes configuration and the outer object.
		writer.endObject().key("dryRun").value(StringUtils.toBoolean(connection.getProperty("DryRun"), false));
		writer.finish();

		String text = send(StringUtils.encode(billingProjectId) + "/jobs", "application/json", "POST", writer.toString());
		Hashtable<String, String> aliases = new Hashtable<String, String>();
		aliases.put("/json/jobReference/jobId", "JobId");
		aliases.put("/json/jobReference/location", "Region");
		// The aliases make jobReference's jobId and location come out as JobId and Region instead
		// of jobReference_jobId and jobReference_location.
		new JsonResultReader(connection).parse(text, aliases, "/", true);
	}

	/**
	 * Blank properties are skipped; any other text goes into the body as given, so it must already
	 * be valid JSON or the body is malformed.
	 */
	private void raw(JsonWriter writer, String key, String input) {
		String value = connection.getProperty(input);
		if (!StringUtils.isBlank(value))
			writer.key(key).rawValue(value);
	}
}
