/*
 * Fetches one job by id. It reads the billing project, job id and region from connection
 * properties and issues a GET on the project's jobs path. The JSON response goes through
 * JsonResultReader, with the jobReference id and location aliased to JobId and Region.
 */
package JalbeTia;

import java.util.Hashtable;

public class JobFetchCommand extends ConnectorTaskBase implements ClientCommand {

  @Override 
  public String getDescription() {
    return "";
  }

  @Override
  public void execute(BigQueryClient context) throws BigQueryException {
    this.connection = context;
    this.checkBillingProjectId();
    String projectId = StringUtils.valueOrDefault(this.connection.getProperty("BillingProjectId"), "");
    jobId = StringUtils.valueOrDefault(this.connection.getProperty("JobId"), "");
    location = StringUtils.valueOrDefault(this.connection.getProperty("Region"), "");
    // The job id is required, while the region is optional; an empty id stops here before any
    // request is built.
    if(StringUtils.isNullOrEmpty(jobId)) {
      throw new BigQueryException("GoogleBigQuery", "JobId required to retrieve a job");
    }
    StringBuilder sb = new StringBuilder();
    // For example, project p1, job j1 and region US build p1/jobs/j1?location=US from the
    // separately encoded parts.
    sb.append(StringUtils.encode(projectId)).append("/jobs/").append(StringUtils.encode(jobId));
    if(!StringUtils.isNullOrEmpty(location)) {
      sb.append("?location=").append(StringUtils.encode(location));      
    }
    HttpRequest req = new HttpRequest(this.createRequest(sb.toString(), null));
    HttpClient client = new HttpClient();
    String responseText = "";
    BigQueryException requestError = null;
    JsonResultReader reader = new JsonResultReader(this.connection);
    try {
      responseText = client.execute(req, "GET");
    }
    catch(RetryRequiredException ex) {
      //just rethrow the retry exception
      throw ex;
    }
    catch(BigQueryException ex) {
      // Other driver errors are held back, and the error response body is still parsed. The
      // held error is thrown once that body has been parsed.
      requestError = ex;
      responseText = client.getResponseText();
    }
    finally {
      // The request is closed whether or not the call succeeded, before any response text is
      // parsed.
      req.close();
    }

    Hashtable aliases = new Hashtable();
    aliases.put("/json/jobReference/jobId", "JobId");
    aliases.put("/json/jobReference/location", "Region");
    try {
      reader.parse(responseText, aliases, "/", true);
    }
    catch(BigQueryException ex) {
      //if the request itself failed, report that error first
      if(requestError != null) {
        throw requestError;
      }
      throw ex;
    } 
    // Even when the error body parses cleanly, the held request failure is still thrown here.
    if(requestError != null) {
      throw requestError;
    }
  }  
}
