/*
 * Cancels a BigQuery job. It reads JobId and Region from the connection properties and POSTs to
 * the billing project's jobs/{id}/cancel path. It then hands the JSON reply to JsonResultReader,
 * with aliases that turn the job's reference id and location back into the JobId and Region
 * outputs.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * The CancelJob procedure: asks BigQuery to cancel the job JobId (in Region) and outputs the job as
 * the cancel call gives it back.
 */
public class JobCancelCommand extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkBillingProjectId();
		String jobId = connection.getProperty("JobId");
		// An empty JobId fails here, before any request is sent.
		if (StringUtils.isNullOrEmpty(jobId))
			throw new BigQueryException("GoogleBigQuery", "JobId required to cancel a job");
		String location = connection.getProperty("Region");
		// Each path part is URL-encoded. The location query is added only when Region is
		// non-empty.
		String text = send(StringUtils.encode(connection.getProperty("BillingProjectId")) + "/jobs/" + StringUtils.encode(jobId)
				+ "/cancel" + (StringUtils.isNullOrEmpty(location) ? "" : "?location=" + StringUtils.encode(location)),
				"application/json", "POST", null);
		Hashtable<String, String> aliases = new Hashtable<String, String>();
		aliases.put("/json/job/jobReference/jobId", "JobId");
		aliases.put("/json/job/jobReference/location", "Region");
		new JsonResultReader(connection).parse(text, aliases, "job", true);
	}
}
