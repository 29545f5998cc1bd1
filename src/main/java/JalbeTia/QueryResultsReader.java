/*
 * Writes a queryRequest JSON body from the connection properties and POSTs it to the billing
 * project's queries path, between the begin and end calls inherited from ResponseReader.
 */
package JalbeTia;

/**
 * Runs the input Query with jobs.query and reads its first page of rows (MaxResults). With
 * PreferAsync a query that has not finished within ApiTimeout milliseconds, or whose rows need more
 * pages, is reported for the caller to wait on the job (WaitForJob).
 */
public class QueryResultsReader extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		begin(context);
		checkBillingProjectId();
		String billingProjectId = connection.getProperty("BillingProjectId");
		JsonWriter writer = new JsonWriter();
		writer.beginObject().key("kind").value("bigquery#queryRequest").key("query").value(connection.getProperty("Query"));
		// Optional keys are written only when their property has a value; ApiTimeout becomes
		// timeoutMs and Region becomes location.
		if (!StringUtils.isNullOrEmpty(connection.getProperty("MaxResults")))
			writer.key("maxResults").rawValue(connection.getProperty("MaxResults"));
		if (!StringUtils.isNullOrEmpty(connection.getProperty("ApiTimeout")))
			writer.key("timeoutMs").rawValue(connection.getProperty("ApiTimeout"));
		if (!StringUtils.isNullOrEmpty(connection.getProperty("Region")))
			writer.key("location").value(connection.getProperty("Region"));
		// DataProjectId falls back to "" here, whereas QueryRequest passes it on as read.
		writeDefaultDataset(billingProjectId, StringUtils.valueOrDefault(connection.getProperty("DataProjectId"), ""),
				connection.getProperty("DatasetId"), writer);
		// With UseLegacySQL unset, this request asks for legacy SQL, the opposite of
		// QueryRequest's fallback.
		writer.key("useLegacySql").value(StringUtils.toBoolean(connection.getProperty("UseLegacySQL"), true));
		if (!StringUtils.isNullOrEmpty(connection.getProperty("QueryParameters")))
			writer.key("parameterMode").value("POSITIONAL").key("queryParameters")
					.rawValue(connection.getProperty("QueryParameters"));
		writer.finish();
		send(StringUtils.encode(billingProjectId) + "/queries", "POST", writer.toString());
		end();
	}
}
