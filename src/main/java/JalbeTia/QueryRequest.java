/*
 * Writes the job resource as JSON, POSTs it to the billing project's jobs path, then re-reads the
 * job every 200 ms until its state is DONE. Each response is flattened by call into one row whose
 * keys join nested names with '_', and that is how state, error and statistics are read. Results
 * leave as output rows through setOutput and pushRow.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Runs the Query input (standard SQL unless UseLegacySQL, with the positional QueryParameters when
 * given) as a query job of BillingProjectId, with DataProjectId.DatasetId as its default dataset,
 * and waits until it is done. Outputs the job reference (jobReference_jobId, jobReference_location)
 * and, for DML, a second row with affectedrows; a failed job throws its error.
 */
public class QueryRequest extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkBillingProjectId();
		String project = connection.getProperty("BillingProjectId");
		jobId = getFixedJobId();
		location = connection.getProperty("Region");
		boolean legacy = StringUtils.toBoolean(connection.getProperty("UseLegacySQL"), false);

		JsonWriter writer = new JsonWriter();
		// jobReference is left open so that location is added only when Region has a value.
		writer.beginObject().key("jobReference").beginObject().key("projectId").value(project).key("jobId").value(jobId);
		if (!StringUtils.isNullOrEmpty(location))
			writer.key("location").value(location);
		writer.endObject().key("configuration").beginObject().key("query").beginObject();
		writer.key("query").value(connection.getProperty("Query"));
		writer.key("useLegacySql").value(legacy);
		writer.key("priority").value(StringUtils.valueOrDefault(connection.getProperty("priority"), "INTERACTIVE"));
		writeDefaultDataset(project, connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), writer);
		if (!StringUtils.isNullOrEmpty(connection.getProperty("QueryParameters")))
			writer.key("parameterMode").value("POSITIONAL").key("queryParameters").rawValue(connection.getProperty("QueryParameters"));
		writer.endObject().endObject().endObject();
		writer.finish();

		ConnectionProperties2 job = call(StringUtils.encode(project) + "/jobs", "POST", writer.toString());
		// The loop ends only when the state reads DONE, or when call or the sleep throws.
		while (!"DONE".equals(job.get("status_state"))) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag lets callers higher up still see the interruption.
				Thread.currentThread().interrupt();
				throw new BigQueryException("GoogleBigQuery", "Interrupted while waiting for job " + jobId, e);
			}
			// The id and location come from the latest response rather than from what was sent.
			String path = StringUtils.encode(project) + "/jobs/" + StringUtils.encode(job.get("jobReference_jobId"));
			if (!StringUtils.isNullOrEmpty(job.get("jobReference_location")))
				path += "?location=" + StringUtils.encode(job.get("jobReference_location"));
			job = call(path, "GET", null);
		}
		// A finished job can still carry an error; its message becomes the exception, and no row
		// is pushed.
		if (!StringUtils.isNullOrEmpty(job.get("status_errorResult_message")))
			throw new BigQueryException("GoogleBigQuery", job.get("status_errorResult_message"));
		connection.setOutput("jobReference_jobId", job.get("jobReference_jobId"));
		connection.setOutput("jobReference_location", job.get("jobReference_location"));
		connection.pushRow();
		if (job.get("statistics_query_numDmlAffectedRows") != null) {
			connection.setOutput("affectedrows", job.get("statistics_query_numDmlAffectedRows"));
			connection.pushRow();
		}
	}

	/** The job resource the call answers, flattened. */
	private ConnectionProperties2 call(String path, String method, String body) throws BigQueryException {
		String text = send(path, body == null ? null : "application/json", method, body);
		JsonResultReader reader = new JsonResultReader(connection);
		reader.parse(text, new Hashtable<String, String>(), "/", false);
		// Only the first row the reader yields is used.
		return reader.getRows().get(0);
	}
}
