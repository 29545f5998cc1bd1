/*
 * Stages rows through Cloud Storage. The rows are uploaded as one newline-delimited JSON object, a
 * load job then reads that object into the table, and reportLoadJob reports the outcome against
 * the row count. Each request gets its own property set copied from the connection parameters.
 */
package JalbeTia;

/**
 * InsertMode=GCSStaging: writes the rows as a newline-delimited JSON file into GCSBucket (under
 * GCSBucketFolder), loads it from there into DataProjectId.DatasetId.TableId with a load job, and
 * follows the job until it is done.
 */
public class GcsStagingInsertManager extends BaseStreamWriter {

	public GcsStagingInsertManager(BigQueryClient client, ConnectionProperties2 props, TableDataWriter resultWriter) {
		super(client, props, resultWriter);
		// Set so the writer waits for the load job's result instead of returning as soon as the
		// job is submitted.
		this.waitForResults = true;
	}

	@Override
	public void writeRows(RowCursor rows, int[] colIdx, ColumnSchema[] cols) throws BigQueryException {
		prepare();
		String bucket = params.get("GCSBucket");
		if (StringUtils.isNullOrEmpty(bucket))
			throw new BigQueryException("GoogleBigQuery", "GCSBucket is required when InsertMode is GCSStaging.");
		String folder = StringUtils.valueOrDefault(params.get("GCSBucketFolder"), "");
		// The folder gets a slash only when it lacks one: folder "stage" and table "t" give
		// "stage/t_<new id>.json", and an empty folder puts the object at the bucket root.
		String name = (folder.isEmpty() || folder.endsWith("/") ? folder : folder + "/") + params.get("TableId") + "_"
				+ StringUtils.newId() + ".json";
		// Read before the rows are turned into JSON lines; it is used for the report at the end.
		int rowCount = rows.getRowCount();
		ConnectionProperties2 in = client.createProperties();
		StringUtils.copyProperties(params, in, true);
		in.set("UploadUrl", "https://storage.googleapis.com/upload/storage/v1/b/" + StringUtils.encode(bucket)
				+ "/o?uploadType=media&name=" + StringUtils.encode(name));
		in.set("ContentType", "application/octet-stream");
		in.set("Request", toJsonLines(rows, colIdx, cols));
		ConnectionProperties2 job;
		try {
			client.execute(new MediaUploadRequest(), in);
			in = client.createProperties();
			// The upload's URL, content type and body were set on the previous property set, so
			// the load job starts from a fresh one holding only the connection parameters.
			StringUtils.copyProperties(params, in, true);
			in.set("SourceURIs", "gs://" + bucket + "/" + name);
			in.set("DestinationTable", params.get("TableId"));
			in.set("SourceFormat", "NEWLINE_DELIMITED_JSON");
			job = client.execute(new LoadJobCommand(), in)[0];
		} catch (BigQueryException e) {
			// When there is a result writer, a failed upload or load is reported as a job carrying
			// the error message, instead of being thrown.
			if (resultWriter == null)
				throw e;
			job = client.createProperties();
			job.set("status_errorResult_message", StringUtils.getErrorMessage(e));
		}
		reportLoadJob(job, rowCount);
	}
}
