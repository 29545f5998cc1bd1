/*
 * Fetches one page of a finished job's rows by GETting the billing project's queries/{jobId} path
 * with maxResults, pageToken and location options. The send runs between the inherited begin and
 * end calls.
 */
package JalbeTia;

/**
 * Reads a page of the results of the finished job JobId (jobs.getQueryResults): MaxResults rows
 * from PageToken.
 */
public class JobResultsReader extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		begin(context);
		checkBillingProjectId();
		jobId = connection.getProperty("JobId");
		location = connection.getProperty("Region");
		send(StringUtils.encode(connection.getProperty("BillingProjectId")) + "/queries/" + StringUtils.encode(jobId)
				+ query("maxResults", connection.getProperty("MaxResults"), "pageToken", connection.getProperty("PageToken"),
						"location", location),
				"GET", null);
		end();
	}
}
