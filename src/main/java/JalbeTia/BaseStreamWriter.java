/*
 * Holds what every bulk writer of a cursor's rows needs: the operation context, the insert
 * properties and the result writer, plus the wait, timeout, polling and reporting settings the
 * setters fill in. Subclasses implement writeRows, and the protected helpers cover the steps
 * around it. prepare fills the project settings into params. toJsonLines turns the cursor into
 * newline-delimited JSON. reportLoadJob takes a load job's response, polls the job through the
 * client while waiting is on, then writes one result row or throws, and can output @affectedrows.
 */
package JalbeTia;

import java.util.Vector;

/**
 * The base of the bulk writers that put a cursor's rows into a BigQuery table (one per InsertMode:
 * BigQueryBatchWriter, BulkInsertCommand, UploadInsertManager, GcsStagingInsertManager). The
 * operation context, the insert properties and the table the result rows go to are known under two
 * names each, as the writers use them. With a result writer, failures become result rows; without
 * one they throw.
 */
public abstract class BaseStreamWriter {
	/**
	 * The constructor points context and client at the same object; the same holds for
	 * params/props and resultWriter/writer, so either name of a pair reads the same value unless a
	 * subclass reassigns one.
	 */
	protected BigQueryClient context;
	protected BigQueryClient client;
	protected ConnectionProperties2 params;
	protected ConnectionProperties2 props;
	protected TableDataWriter resultWriter;
	protected TableDataWriter writer;
	protected boolean reportAffectedRows;
	/**
	 * False by default, so reportLoadJob reports the job as first returned, with the caller's row
	 * count, without polling.
	 */
	protected boolean waitForResults;
	/**
	 * In seconds; reportLoadJob multiplies it by 1000L, so the product is a long and large values
	 * don't overflow int.
	 */
	protected int timeout;
	/**
	 * In seconds; reportLoadJob sleeps at least 100 ms between fetches, so 0 polls every 100 ms.
	 */
	protected int pollingInterval;

	public BaseStreamWriter(BigQueryClient client, ConnectionProperties2 props, TableDataWriter resultWriter) {
		this.context = this.client = client;
		this.params = this.props = props;
		this.resultWriter = this.writer = resultWriter;
	}

	/** Writes the rows: colIdx[i] is the cursor column written to the target column cols[i]. */
	public abstract void writeRows(RowCursor rows, int[] colIdx, ColumnSchema[] cols) throws BigQueryException;

	public void setWaitForResults(boolean wait) {
		this.waitForResults = wait;
	}

	/** Seconds to wait for a job; 0 waits as long as it runs. */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	/** Seconds between two looks at a running job. */
	public void setPollingInterval(int seconds) {
		this.pollingInterval = seconds;
	}

	/** Whether result rows and @affectedrows are given. */
	public void setReportResults(boolean report) {
		this.reportAffectedRows = report;
	}

	/** Fills the projects the calls need (BillingProjectId, DataProjectId) from the account settings. */
	protected void prepare() throws BigQueryException {
		BaseConnection.setAccountInfo(params, null, null);
	}

	/** allAsText: every writer writes typed values (false), so it is not read. */
	protected ColumnWriter[] createColumnWriters(ColumnSchema[] columns, boolean allAsText) {
		ColumnWriter[] writers = new ColumnWriter[columns.length];
		for (int i = 0; i < columns.length; i++)
			writers[i] = new ColumnWriter(columns[i].getColumnName(), columns[i].getDataType());
		return writers;
	}

	/** A binary value as BigQuery takes it: base64 text (RowCursor.getString). */
	protected String readRecordValue(RowCursor rows, int column) throws Exception {
		return rows.getString(column);
	}

	/** The rows as newline-delimited JSON, as load jobs read them. */
	protected String toJsonLines(RowCursor rows, int[] colIdx, ColumnSchema[] cols) throws BigQueryException {
		// One ColumnWriter per target column in the order of cols, so writers[i] lines up with
		// colIdx[i] and cols[i].
		ColumnWriter[] writers = createColumnWriters(cols, false);
		// Collects the values of fields it treats as nested, so they are written together after
		// the row's top-level fields rather than where they occur.
		RowJsonBuilder nested = new RowJsonBuilder();
		StringBuilder out = new StringBuilder();
		// One buffer reused for every value; it is cleared before each column.
		StringBuilder value = new StringBuilder();
		try {
			while (rows.next()) {
				out.append('{');
				// Stays true until the first top-level field is written; appendTo is told this, so
				// a row made only of nested fields gets no leading comma.
				boolean omitComma = true;
				for (int i = 0; i < colIdx.length; i++) {
					value.setLength(0);
					// The value is read as text, using the column's other:dataType attribute, and
					// then written as a JSON value by that column's writer.
					writers[i].appendJson(rows.getString(colIdx[i], cols[i].getAttribute("other:dataType")), value);
					if (nested.isNestedField(writers[i].name)) {
						nested.addNestedField(writers[i].name, value.toString());
						continue;
					}
					if (!omitComma)
						out.append(',');
					omitComma = false;
					out.append('"').append(writers[i].name).append("\":").append(value);
				}
				nested.appendTo(out, omitComma);
				// Cleared after each row so nested values never carry into the next line.
				nested.clear();
				// Each object ends its own line, as newline-delimited JSON needs; an empty cursor
				// gives an empty string.
				out.append("}\n");
			}
		} catch (Exception e) {
			// Any failure while reading or formatting is rethrown with code BigQuery and the
			// original cause attached.
			throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(e), e);
		}
		return out.toString();
	}

	/**
	 * Follows the load job the rows went to (row: JobId, Region), when waitForResults, until it is
	 * done; then reports it: a result row (CREATED and the rows loaded, or the job's error) with the
	 * job id and region, and @affectedrows. Without a result writer a failed job throws.
	 */
	protected void reportLoadJob(ConnectionProperties2 job, int rowCount) throws BigQueryException {
		String jobId = job.get("JobId");
		String location = job.get("Region");
		String rows = "" + rowCount;
		String error = job.get("status_errorResult_message");
		// Set once before polling: timeout 30 gives now + 30000 ms. With timeout 0 it is never
		// checked.
		long deadline = System.currentTimeMillis() + timeout * 1000L;
		// Polls only when waiting is on, no error has been seen and the state is not DONE; a job
		// already DONE in the first response is not fetched again.
		while (waitForResults && error == null && !"DONE".equals(job.get("status_state"))) {
			if (timeout > 0 && System.currentTimeMillis() > deadline) {
				error = "Timed out waiting for load job " + jobId;
				break;
			}
			try {
				// pollingInterval 5 sleeps 5000 ms; 0 sleeps the 100 ms floor.
				Thread.sleep(Math.max(100, pollingInterval * 1000L));
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops polling; the job is then reported from the
				// last response held.
				Thread.currentThread().interrupt();
				break;
			}
			// Each fetch gets fresh inputs: the connection settings copied from params, then the
			// job id and region, so every JobFetchCommand asks about the same job.
			ConnectionProperties2 in = client.createProperties();
			StringUtils.copyProperties(params, in, true);
			in.set("JobId", jobId);
			in.set("Region", location);
			// Runs as a sub-operation sharing this client's objects; its first output row becomes
			// the new job state.
			job = client.execute(new JobFetchCommand(), in)[0];
			error = job.get("status_errorResult_message");
		}
		if (waitForResults && error == null)
			rows = StringUtils.valueOrDefault(job.get("statistics_load_outputRows"), "0");
		if (error != null && resultWriter == null)
			throw new BigQueryException("GoogleBigQuery", "Could not process bulk insert request: " + error);
		if (resultWriter != null) {
			Vector row = error == null ? BaseConnection.resultRow("CREATED", rows)
					: BaseConnection.errorRow("Failed to load rows into BigQuery", error);
			// Job id and region are appended after the row's own columns, in that order.
			row.add(jobId);
			row.add(location);
			try {
				resultWriter.insertRow(TableDataWriter.RESULT_TABLE, row);
			} catch (Exception e) {
				throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(e), e);
			}
		}
		if (reportAffectedRows) {
			// A failed job reports 0; otherwise rows, so 500 loaded rows give "500".
			client.setOutput("@affectedrows", error == null ? rows : "0");
			client.pushRow();
		}
	}
}
