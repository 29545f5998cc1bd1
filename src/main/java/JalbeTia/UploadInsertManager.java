/*
 * Writes a batch of rows by building a load-job description, turning the rows into JSON lines, and
 * joining both into one multipart body. It runs MediaUploadRequest with a copy of the writer's
 * parameters. The job is created under BillingProjectId, at Region when one is set, and appends to
 * the destination table. The returned job goes to reportLoadJob with the row count; when a result
 * writer is present, a failure becomes a job row instead.
 */
package JalbeTia;

/**
 * InsertMode=Upload: sends the rows as newline-delimited JSON with a load job through BigQuery's
 * upload endpoint (one multipart request) into DataProjectId.DatasetId.TableId; with
 * WaitForBatchResults it follows the job until it is done and reports the rows it loaded.
 */
public class UploadInsertManager extends BaseStreamWriter {
	private static final String BOUNDARY = "bulk_upload_boundary";

	public UploadInsertManager(BigQueryClient client, ConnectionProperties2 props, TableDataWriter resultWriter) {
		super(client, props, resultWriter);
	}

	@Override
	public void writeRows(RowCursor rows, int[] colIdx, ColumnSchema[] cols) throws BigQueryException {
		prepare();
		int rowCount = rows.getRowCount();
		String data = toJsonLines(rows, colIdx, cols);
		String billing = params.get("BillingProjectId");
		JsonWriter meta = new JsonWriter();
		// Each upload gets a new job id from StringUtils.newId.
		meta.beginObject().key("jobReference").beginObject().key("projectId").value(billing).key("jobId").value(StringUtils.newId());
		if (!StringUtils.isNullOrEmpty(params.get("Region")))
			meta.key("location").value(params.get("Region"));
		// location is written before this endObject, so it sits inside jobReference; the
		// configuration objects are left for finish.
		meta.endObject().key("configuration").beginObject().key("load").beginObject().key("destinationTable").beginObject()
				.key("projectId").value(params.get("DataProjectId")).key("datasetId").value(params.get("DatasetId"))
				.key("tableId").value(params.get("TableId")).endObject().key("sourceFormat").value("NEWLINE_DELIMITED_JSON")
				.key("writeDisposition").value("WRITE_APPEND");
		meta.finish();
		ConnectionProperties2 in = client.createProperties();
		StringUtils.copyProperties(params, in, true);
		// The billing project is URL-encoded into the upload URL; the job runs under it, while the
		// data goes to DataProjectId.
		in.set("UploadUrl", "https://bigquery.googleapis.com/upload/bigquery/v2/projects/" + StringUtils.encode(billing)
				+ "/jobs?uploadType=multipart");
		in.set("ContentType", "multipart/related; boundary=" + BOUNDARY);
		// The body has two parts separated by BOUNDARY: first the job JSON, then the JSON lines,
		// closed by --BOUNDARY--, with CRLF line breaks. Under multipart rules, the boundary text
		// must not occur in the data.
		in.set("Request", "--" + BOUNDARY + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + meta + "\r\n--"
				+ BOUNDARY + "\r\nContent-Type: application/octet-stream\r\n\r\n" + data + "\r\n--" + BOUNDARY + "--\r\n");
		ConnectionProperties2 job;
		try {
			// Only the first returned row is used as the job.
			job = client.execute(new MediaUploadRequest(), in)[0];
		} catch (BigQueryException e) {
			// Without a result writer the error goes to the caller. With one, the error becomes a
			// job row that holds only the error message, so reportLoadJob still runs.
			if (resultWriter == null)
				throw e;
			job = client.createProperties();
			job.set("status_errorResult_message", StringUtils.getErrorMessage(e));
		}
		reportLoadJob(job, rowCount);
	}
}
