/*
 * Submits a BigQuery query job. execute reads the job settings from connection properties and
 * fills blank project and dataset values from one another. It rejects the call when a required
 * value is still blank. It then writes the job JSON with JsonWriter and POSTs it to the billing
 * project's jobs path. The reply is parsed through JsonResultReader with path aliases, and the
 * first row's job reference goes to the audit logger taken from the client attribute.
 */
package JalbeTia;

import java.util.Hashtable;

public class BigQueryQueryJob extends ConnectorTaskBase implements ClientCommand {
    
    @Override
    public String getName(){
        return "";
    }
    
    /**
     * Every setting is read before any check, so a blank Query is reported only after all property
     * reads. The request is built and sent only once every project and dataset check has passed.
     */
    @Override
    public void execute(BigQueryClient con) throws BigQueryException {
       
        // Stored in the inherited connection field, which the following property reads go through.
        connection = con;
        // Taken from a client attribute rather than built here; it is used only after the job has
        // been posted and parsed.
        AuditLogger auditLogger = (AuditLogger) con.getAttribute("bigqueryaudit");
      
        String query =  connection.getProperty("Query");
        // Blank properties become the empty string, so every later isBlank test treats unset and
        // empty alike.
        String billingProjectId = StringUtils.valueOrDefault(connection.getProperty("BillingProjectId"),  "");
        String dataProjectId = StringUtils.valueOrDefault(connection.getProperty("DataProjectId"),  "");
        String dataDatasetId = StringUtils.valueOrDefault(connection.getProperty("DatasetId"),  "");
        // The destination project and dataset start from the same properties as the data ones; a
        // destination table name can replace them below.
        String destinationProjectId = StringUtils.valueOrDefault(connection.getProperty("DataProjectId"),  "");
        String destinationDatasetId = StringUtils.valueOrDefault(connection.getProperty("DatasetId"),  "");
        String destinationTable = StringUtils.valueOrDefault(connection.getProperty("DestinationTable"), "");
        String location = StringUtils.valueOrDefault(connection.getProperty("Region"),  "");
        boolean isDML = StringUtils.toBoolean(connection.getProperty("IsDML"), false);
        // Legacy SQL and the query cache default to on when their properties are unset, while DML
        // and dry run default to off.
        boolean usesLegacySQL = StringUtils.toBoolean(connection.getProperty("UseLegacySQL"),  true);
        boolean useQueryCache = StringUtils.toBoolean(connection.getProperty("UseQueryCache"),  true);
        boolean dryRun = StringUtils.toBoolean(connection.getProperty("DryRun"),  false);
        String writeDisposition = connection.getProperty("WriteDisposition");
        // A blank WriteDisposition falls back to WRITE_TRUNCATE, which is only sent for non-DML
        // jobs.
        if(StringUtils.isBlank(writeDisposition)){
            writeDisposition = "WRITE_TRUNCATE";
        }
        
        if(StringUtils.isBlank(query))
            throw new BigQueryException("GoogleBigQuery", "Query required to insert job");

        // The table name is split only for non-DML queries that name a destination table. The
        // three returned parts replace project, dataset and table in that order, and the current
        // project and dataset are passed along with the name.
        if(!isDML && !StringUtils.isBlank(destinationTable)) {
            String[] parsedId = splitTableName(destinationProjectId, destinationDatasetId, destinationTable, usesLegacySQL);
            destinationProjectId = parsedId[0];
            destinationDatasetId = parsedId[1];
            destinationTable = parsedId[2];
        }
        
        // Each blank side of the data/destination project pair borrows from the other, and a blank
        // billing project then takes the resulting project. For example, with DataProjectId unset
        // and a split destination project p1, the data and billing projects both become p1. When
        // both projects are already set, the billing project is not filled here.
        if(StringUtils.isBlank(dataProjectId)) {
            dataProjectId = destinationProjectId;
            if(StringUtils.isBlank(billingProjectId)) {
                billingProjectId = destinationProjectId;
            }
        } else if(StringUtils.isBlank(destinationProjectId)) {
            destinationProjectId = dataProjectId;
            if(StringUtils.isBlank(billingProjectId)) {
                billingProjectId = destinationProjectId;
            }
        }
        // Datasets borrow from each other the same way, but no billing fallback applies to them.
        if(StringUtils.isBlank(dataDatasetId)) {
            dataDatasetId = destinationDatasetId;
        } else if(StringUtils.isBlank(destinationDatasetId)) {
            destinationDatasetId = dataDatasetId;
        }
        // Billing and data projects are required for every job; the destination project and
        // dataset only for non-DML jobs.
        if(StringUtils.isBlank(billingProjectId))
            throw ErrorFactory.create("GoogleBigQueryCore", "Could not determine ProjectId for the operation. Please see the documentation for the ProjectId property.", new Object[0]);
        if(StringUtils.isBlank(dataProjectId))
            throw ErrorFactory.create("GoogleBigQueryCore", "Could not determine data ProjectId for the operation. Please see the documentation for the ProjectId property.", new Object[0]);
        if(!isDML) {
            if(StringUtils.isBlank(destinationProjectId))
                throw ErrorFactory.create("GoogleBigQueryCore", "Could not determine data ProjectId for the operation. Please see the documentation for the ProjectId property.", new Object[0]);
            if(StringUtils.isBlank(destinationDatasetId))
                throw ErrorFactory.create("GoogleBigQueryCore", "Could not determine DatasetId for the operation. Please see the documentation for the DatasetId property.", new Object[0]);
        }
        // The same id goes into the jobReference sent below.
        jobId = getFixedJobId();
       
        // The body is written in order: jobReference, then configuration.query with its options,
        // then dryRun.
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject()
                  .key("kind").value("bigquery#job")
                  .key("jobReference").beginObject()
                    .key("projectId").value(billingProjectId);
        // location is left out when Region is blank.
        if(!StringUtils.isBlank(location)) {
            jsonWriter.key("location").value(location);
        }
        jsonWriter.key("jobId").value(jobId)
                  .endObject()
                   .key("configuration").beginObject()
                        .key("query").beginObject()
                            .key("query").value(query);               
        if(!isDML && !StringUtils.isBlank(destinationTable)) {
            // rawValue writes true unquoted, as a JSON boolean; allowLargeResults is only sent
            // together with a destination table.
            jsonWriter.key("allowLargeResults").rawValue("true");
            writeDestinationTable(destinationProjectId, destinationDatasetId, destinationTable, jsonWriter);
        }
        if(!isDML) {
            jsonWriter.key("createDisposition").value("CREATE_IF_NEEDED")
                      .key("writeDisposition").value(writeDisposition);
        }
        // The default dataset receives the billing project as well as the data project and
        // dataset.
        writeDefaultDataset(billingProjectId, dataProjectId, dataDatasetId, jsonWriter);
        jsonWriter.key("priority").value("INTERACTIVE")
                  .key("useLegacySql").value(usesLegacySQL);
        // rawValue copies the property text unquoted, so it must already be JSON number text.
        if(!StringUtils.isBlank(connection.getProperty("maximumBillingTier")))
            jsonWriter.key("maximumBillingTier").rawValue(connection.getProperty("maximumBillingTier"));
        if(!StringUtils.isBlank(connection.getProperty("MaximumBytesBilled")))
            jsonWriter.key("maximumBytesBilled").rawValue(connection.getProperty("maximumBytesBilled"));
        // The endObject after useQueryCache closes the query object, so dryRun sits inside
        // configuration; configuration and the outer object are not closed explicitly before
        // finish.
        jsonWriter.key("useQueryCache").value(useQueryCache)
                  
                .endObject()
                .key("dryRun").value(dryRun);
        jsonWriter.finish();
                
        // The billing project is encoded into the path, so the job is posted under that project.
        RestRequest requestSpec = createRequest(StringUtils.encode(billingProjectId) +  "/jobs",  "application/json");
        HttpRequest httpRequest = new HttpRequest(requestSpec);
        HttpClient httpClient = new HttpClient();
        String jsonString = "";

        JsonResultReader jsonReader = new JsonResultReader(connection);
        // Aliases rename the reply's jobReference jobId and location paths to JobId and Region.
        Hashtable<String, String> fieldAliases = new Hashtable<String, String>();
        fieldAliases.put("/json/jobReference/jobId", "JobId");
        fieldAliases.put("/json/jobReference/location", "Region");
        try {
        
          httpRequest.setBody(jsonWriter.toString());
          // The reply is parsed from the root path, and the audit entry reads projectId, jobId and
          // region from the first parsed row.
          jsonReader.parse(httpClient.execute(httpRequest, "POST"), fieldAliases, "/", true);
          auditLogger.logJob(jsonReader.getRows().get(0).get("jobReference_projectId"), jsonReader.getRows().get(0).get("jobId"), jsonReader.getRows().get(0).get("region"));
        } finally {
            // The finally block closes the request whether sending, parsing or logging throws.
            httpRequest.close();
        }
    }    
}
