/*
 * Runs one upload call: reads UploadUrl, ContentType and Request from the connection, sends a
 * POST, and hands the response text to JsonResultReader. The reader turns the response into an
 * output row, and the alias table renames the job reference fields it finds.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Sends data to an upload endpoint (BigQuery's load-job upload, Cloud Storage's object upload): POSTs
 * the Request input as ContentType to UploadUrl and outputs the response as one row (a job's id and
 * region as JobId and Region).
 */
public class MediaUploadRequest extends ConnectorTaskBase implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		// Kept in the inherited connection field; the property reads below go through it.
		connection = context;
		String text = send(connection.getProperty("UploadUrl"), connection.getProperty("ContentType"), "POST",
				connection.getProperty("Request"));
		// Maps JSON paths in the response to output column names, so jobReference.jobId is output
		// as JobId and jobReference.location as Region.
		Hashtable<String, String> aliases = new Hashtable<String, String>();
		aliases.put("/json/jobReference/jobId", "JobId");
		aliases.put("/json/jobReference/location", "Region");
		new JsonResultReader(connection).parse(text, aliases, "/", true);
	}
}
