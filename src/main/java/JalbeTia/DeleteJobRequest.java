/*
 * Sends an HTTP DELETE to the billing project's jobs/JobId/delete path, with Region as the
 * location query parameter. The billing project is checked before the path is built, and both ids
 * are URL-encoded.
 */
package JalbeTia;

/**
 * Deletes the job JobId (in Region) and its metadata.
 */
public class DeleteJobRequest extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		checkBillingProjectId();
		send(StringUtils.encode(connection.getProperty("BillingProjectId")) + "/jobs/"
				+ StringUtils.encode(connection.getProperty("JobId")) + "/delete"
				+ query("location", connection.getProperty("Region")), null, "DELETE", null);
	}
}
