/*
 * Streams cursor rows to BigQuery as tableDataInsertAll JSON requests, splitting them by size or
 * row count and keeping a bounded number of requests in flight. writeRows builds each request and
 * hands it to createRequest, which records it in four parallel lists indexed by request order.
 * flushPending and the final drain call pollResponses to wait for one request to finish, and
 * flushCompleted then reports results in that same order through reportBatchResults. A request
 * that signals a retry puts the writer into retry mode through retryBatch, which drains the other
 * requests, resends the failed ones with exponential backoff and, if they keep failing, reports
 * every remaining row as rejected. All of this state lives in fields that each writeRows call
 * resets.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.Vector;

class BigQueryBatchWriter extends BaseStreamWriter {
    private String batchPrefix;
    /**
     * Upper bound on requests in flight; flushPending waits for one to finish once pendingCount
     * reaches it.
     */
    private int maxPendingRequests;
    private int initialBackoffMs;
    private int maxRetries;
    /**
     * Compared against StringBuilder lengths, so it limits characters of JSON text rather than
     * encoded bytes.
     */
    private int maxRequestBytes;

    /**
     * Parallel lists indexed by request number minus one; a null slot in requests means that
     * request has finished or is waiting to be resent.
     */
    private ArrayList<InsertRequest> requests;
    private ArrayList<ArrayList<ConnectionProperties2>> requestResponses;
    private ArrayList<Integer> rowsPerRequest;
    /**
     * Payloads are kept only so a request can be resent, and a completed request's payload slot is
     * set to null.
     */
    private ArrayList<String> requestPayloads;

    /**
     * Requests created but not yet collected by a pollResponses call followed by the caller's
     * decrement.
     */
    private int pendingCount;
    private int requestCount;
    /**
     * Index of the next request whose results have not yet been reported; it only moves forward.
     */
    private int nextFlushIndex;
    private int totalAffectedRows;
    /**
     * Starts at the cursor row count and drops when a request completes or is written off, so
     * after a quota failure it holds the rows that were never sent.
     */
    private int unsentRows;
    private boolean retrying;
    /**
     * Allocated only in retry mode and sized to the request count at that moment; marks requests
     * that still need a resend.
     */
    private boolean[] failedRequests;

    public BigQueryBatchWriter(BigQueryClient client,
                               ConnectionProperties2 props,
                               TableDataWriter tableWriter,
                               String batchPrefix,
                               int maxPendingRequests,
                               int initialBackoffMs,
                               int maxRetries) {
        super(client, props, tableWriter);
        this.batchPrefix = batchPrefix;
        this.maxPendingRequests = maxPendingRequests;
        this.initialBackoffMs = initialBackoffMs;
        this.maxRetries = maxRetries;
        this.maxRequestBytes = 2621440;
    }

    public void setMaxRequestBytes(int bytes) {
        maxRequestBytes = bytes;
    }

    /**
     * Builds one insert request from a copy of the connection parameters, with the JSON payload
     * and logging id set on it, and a timeout taken from "Timeout" that defaults to 60.
     */
    private InsertRequest createRequest(String loggingBatchId, String request, int rowCount) throws BigQueryException {
        ConnectionProperties2 props = context.createProperties();
        StringUtils.copyProperties(params, props, true);
        props.set("Request", request);
        props.set("LoggingBatchId", loggingBatchId);

        InsertRequest insertRequest = new InsertRequest(context, new HttpTransport(), props);
        insertRequest.setBufferSize(10000);
        insertRequest.setConcurrency(1);
        insertRequest.setTimeout(StringUtils.toInt(params.get("Timeout"), 60));
        // The zero-length poll runs before the request is registered, so an exception from it
        // leaves createRequest instead of being handled by pollResponses.
        insertRequest.poll(0);

        // In retry mode the request reuses its existing slot, which retryBatch fills with
        // requests.set, so the lists must not grow.
        if (!retrying) {
            requests.add(insertRequest);
            requestPayloads.add(request);
            requestResponses.add(new ArrayList<ConnectionProperties2>());
            rowsPerRequest.add(rowCount);
        }
        // Counted as pending in both modes; resends raise it too, which is why retryBatch resets
        // it afterwards.
        pendingCount++;
        return insertRequest;
    }

    // Polls the outstanding requests until one of them completes or needs a retry.
    private void pollResponses() throws BigQueryException {
        // Spins over the slots until some request finishes or needs a retry, handles exactly that
        // one and returns; the caller then decrements pendingCount.
        while (true) {
            for (int i = 0; i < requests.size(); i++) {
                InsertRequest request = requests.get(i);
                boolean retryNeeded = false;
                ArrayList<ConnectionProperties2> responses = requestResponses.get(i);

                if (request == null) {
                    continue;
                }

                try {
                    // Collects every response that is currently available before checking whether
                    // the request is done.
                    while (request.poll(10)) {
                        responses.add(request.nextResponse());
                    }
                }
                catch (Exception ex) {
                    if (StringUtils.findCause(ex, RetryRequiredException.class) != null) {
                        retryNeeded = true;
                    }
                    else {
                        // Any other failure becomes one error entry per row of the request,
                        // indexed from 0, so the batch is reported row by row instead of aborting
                        // the write.
                        for (int j = 0; j < rowsPerRequest.get(i); j++) {
                            ConnectionProperties2 props = context.createProperties();
                            props.set("message", StringUtils.getErrorMessage(ex));
                            props.set("index", j + "");
                            responses.add(props);
                        }
                    }
                }

                // Either outcome frees the slot and closes the request.
                if (retryNeeded || request.isDone()) {
                    requests.set(i, null);
                    request.close();

                    if (retryNeeded) {
                        // The first retry signal starts retryBatch, which calls back into this
                        // method with retrying set; nested signals only mark the request, so the
                        // recursion goes no deeper.
                        if (!retrying) {
                            retryBatch(i);
                        }
                        else {
                            failedRequests[i] = true;
                        }
                        return;
                    }

                    // Rows of a request that needs a retry stay counted in unsentRows until a
                    // resend completes.
                    unsentRows -= rowsPerRequest.get(i);
                    requestPayloads.set(i, null);
                    return;
                }
            }
        }
    }

    private int reportBatchResults(ArrayList<ConnectionProperties2> list, int requestedRows) throws Exception {
        ArrayList<Vector> resultRows = new ArrayList<Vector>();

        for (ConnectionProperties2 props : list) {
            String message = props.get("message");
            boolean isError = !StringUtils.isNullOrEmpty(message);
            String rowPosition = props.get("index");
            int pos = StringUtils.toInt(rowPosition, -1);
            Vector vector;

            // Without a result writer, the first row error aborts the whole write.
            if (isError && resultWriter == null) {
                throw new BigQueryException("BigQuery",
                        "Could not process bulk insert request: " +  message);
            }

            vector = isError ? BaseConnection.errorRow(message, props.get("errors_debuginfo")) :
                               BaseConnection.resultRow("CREATED", "1");
            vector.add(rowPosition);

            // Each row lands at the position given by its "index" entry, and the list is padded
            // with nulls as needed, so responses may arrive in any order.
            while (pos >= resultRows.size()) {
                resultRows.add(null);
            }
            resultRows.set(pos, vector);
        }

        // An empty list means every row succeeded; any entries make the batch count zero affected
        // rows, e.g. a 500-row batch with one error adds 0, not 499.
        int numAffected = list.size() == 0 ? requestedRows : 0;

        if (resultWriter == null) {
            return numAffected;
        }

        if (list.size() == 0) {
            // For a fully successful batch, one CREATED row is written per requested row, with
            // indices 0 to requestedRows-1.
            for (int i = 0; i < requestedRows; i++) {
                Vector vector = BaseConnection.resultRow("CREATED", "1");
                vector.add("" + i);
                resultWriter.insertRow(TableDataWriter.RESULT_TABLE, vector);
            }
        }
        else {
            for (Vector vector : resultRows) {
                resultWriter.insertRow(TableDataWriter.RESULT_TABLE, vector);
            }
        }

        return numAffected;
    }

    /**
     * Reports finished requests strictly in creation order and stops at the first one still
     * running unless flushAll is set. With requests 0 to 2, where 1 has finished and 0 is running,
     * nothing is reported; once 0 finishes, 0 and 1 are reported and the loop stops at 2 if it is
     * still running.
     */
    private void flushCompleted(boolean flushAll) throws BigQueryException {
        while (nextFlushIndex < requestCount) {
            if (!flushAll && requests.get(nextFlushIndex) != null) {
                break;
            }

            try {
                totalAffectedRows += reportBatchResults(
                                        requestResponses.get(nextFlushIndex),
                                        rowsPerRequest.get(nextFlushIndex));
            }
            catch (Exception ex) {
                throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(ex), ex);
            }

            // Releases the collected responses once they are written out.
            requestResponses.set(nextFlushIndex, null);
            nextFlushIndex++;
        }
    }

    private void retryBatch(int idx) throws BigQueryException {
        retrying = true;
        // The request that needs a retry no longer counts as pending.
        pendingCount--;
        failedRequests = new boolean[requests.size()];
        failedRequests[idx] = true;

        // Waits for every other in-flight request; any of them that also needs a retry is marked
        // in failedRequests by pollResponses.
        while (pendingCount > 0) {
            pollResponses();
            pendingCount--;
        }

        int failedCount = 0;
        int interval = initialBackoffMs;

        for (int j = 0; j < failedRequests.length; j++) {
            if (failedRequests[j]) {
                failedCount++;
            }
        }

        // With initialBackoffMs 500 and maxRetries 3, the rounds wait 500, 1000 and 2000 ms; with
        // maxRetries 0, nothing is resent and the failure path runs.
        for (int i = 0; i < maxRetries; i++) {
            if (failedCount == 0) {
                break;
            }

            try {
                Thread.sleep(interval);
            }
            catch (InterruptedException ex) {
            }

            interval *= 2;

            // Resends one request at a time and waits for it; since every other request has been
            // drained, pollResponses handles the one just sent. A repeat failure ends the round,
            // so the next round waits twice as long.
            for (idx = 0; idx < failedRequests.length; idx++) {
                if (failedRequests[idx]) {
                    InsertRequest request = createRequest(batchPrefix + ":retry-batch-" + (idx + 1),
                                                          requestPayloads.get(idx),
                                                          rowsPerRequest.get(idx));
                    requests.set(idx, request);
                    failedRequests[idx] = false;
                    pollResponses();

                    if (failedRequests[idx]) {
                        break;
                    }

                    // pollResponses has already subtracted the rows of a successful resend from
                    // unsentRows.
                    failedCount--;
                }
            }
        }

        // Resends raised pendingCount, so setting it to 1 leaves zero once the caller,
        // flushPending or the final drain in writeRows, applies its own decrement.
        pendingCount = 1;

        // If we were not able to get a successful batch after multiple backoff
        // attempts, this is likely related to having exceeded a quota limit. All
        // pending batches and any unsent rows will fail and be reported in the result
        // set with a "quota limit" message.
        if (failedCount > 0) {
            if (resultWriter == null) {
                throw new BigQueryException("BigQuery",
                        "Batch insert failed because the project quota limit was exceeded");
            }

            // Each request that still fails gets one rejection entry per row, and its rows stop
            // counting as unsent.
            for (int j = 0; j < failedRequests.length; j++) {
                if (!failedRequests[j]) {
                    continue;
                }

                ArrayList<ConnectionProperties2> list = requestResponses.get(j);

                for (int i = 0; i < rowsPerRequest.get(j); i++) {
                    ConnectionProperties2 props = context.createProperties();
                    props.set("message", "This row was rejected because the project quota limit was exceeded.");
                    props.set("index", i + "");
                    list.add(props);
                }

                unsentRows -= rowsPerRequest.get(j);
            }

            // Reports every request, including the written-off ones, before the rows that were
            // never sent.
            flushCompleted(true);
            ArrayList<ConnectionProperties2> list = new ArrayList<ConnectionProperties2>();

            // The rows still in unsentRows were never placed in a created request, including those
            // in the request being built; they are indexed from 0 in their own report. retrying
            // stays true, so writeRows stops reading rows.
            for (int i = 0; i < unsentRows; i++) {
                ConnectionProperties2 props = context.createProperties();
                props.set("message", "This row was never sent to BigQuery because the project quota limit was exceeded.");
                props.set("index", i + "");
                list.add(props);
            }

            try {
                reportBatchResults(list, unsentRows);
            }
            catch (Exception ex) {
                throw new BigQueryException("BigQuery", "Could not report failed batch status: " +
                        StringUtils.getErrorMessage(ex), ex);
            }
        }
        else {
            // Leaving retry mode lets writeRows go on building requests.
            retrying = false;
            failedRequests = null;
            flushCompleted(false);
        }
    }

    /**
     * Waits for one request only when the in-flight cap is reached, then reports whatever has
     * finished, in order.
     */
    private void flushPending() throws BigQueryException {
        if (pendingCount == maxPendingRequests) {
            pollResponses();
            pendingCount--;
            flushCompleted(false);
        }
    }

    @Override
    public void writeRows(RowCursor cursor, int[] colMappings, ColumnSchema[] columns)
        throws BigQueryException {
        prepare();

        String reqStart = "{\"kind\":\"bigquery#tableDataInsertAllRequest\",\"rows\":[";
        String reqEnd = "]}";
        StringBuilder request = new StringBuilder();
        StringBuilder jsonBuffer = new StringBuilder();
        StringBuilder rowBuffer = new StringBuilder();

        // All per-write state is rebuilt here, so results from an earlier call are not carried
        // over.
        requests = new ArrayList<InsertRequest>();
        rowsPerRequest = new ArrayList<Integer>();
        requestResponses = new ArrayList<ArrayList<ConnectionProperties2>>();
        requestPayloads = new ArrayList<String>();

        pendingCount = 0;
        nextFlushIndex = 0;
        totalAffectedRows = 0;
        unsentRows = cursor.getRowCount();
        retrying = false;

        String loggingBatchId = batchPrefix + ":batch-";
        requestCount = 0;
        int rowCount = 0;
        // The last partial request is sent when this count reaches zero.
        int numRemainingRows = cursor.getRowCount();
        boolean requestSent;
        boolean rowSent;
        RowJsonBuilder jsBuilder = new RowJsonBuilder();
        ColumnWriter[] writers = createColumnWriters(columns, false);

        while (cursor.next()) {
            numRemainingRows--;
            rowCount++;
            rowSent = false;
            rowBuffer.setLength(0);

            // rowCount includes the current row, so 1 means the request text is empty and needs
            // its header.
            if (rowCount == 1) {
                request.append(reqStart);
            }

            rowBuffer.append("{").append("\"json\"").append(":{");
            boolean omitComma = true;

            for (int i = 0; i < colMappings.length; i++) {
                jsonBuffer.setLength(0);
                ColumnWriter colWriter = writers[i];
                String value;

                try {
                    // Binary columns go through readRecordValue; every other type is read as a
                    // string using the column's "other:dataType" attribute.
                    if (colWriter.type == java.sql.Types.BINARY) {
                        value = readRecordValue(cursor, colMappings[i]);
                    }
                    else {
                        value = cursor.getString(colMappings[i], columns[i].getAttribute("other:dataType"));
                    }
                }
                catch (Exception ex) {
                    throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(ex), ex);
                }

                colWriter.appendJson(value, jsonBuffer);

                // Fields that the builder treats as nested are collected and written after the
                // top-level fields by appendTo.
                if (jsBuilder.isNestedField(colWriter.name)) {
                    jsBuilder.addNestedField(colWriter.name, jsonBuffer.toString());
                }
                else {
                    if (!omitComma) {
                        rowBuffer.append(",");
                    }

                    omitComma = false;
                    rowBuffer.append("\"").append(colWriter.name).append("\":");
                    rowBuffer.append(jsonBuffer.toString());
                }
            }

            // omitComma is still true here only if no top-level field was written.
            jsBuilder.appendTo(rowBuffer, omitComma);
            jsBuilder.clear();
            rowBuffer.append("}").append("}");

            requestSent = false;
            rowSent = false;

            // Flush the current request if the size of the current and new rows is
            // greater than the maximum request size.
            if (rowBuffer.length() + request.length() + reqEnd.length() > maxRequestBytes) {
                requestSent = true;
                // rowSent is true only when the row is alone in the request, so an oversized
                // single row goes out by itself; otherwise the row is held in rowBuffer. For
                // example, 2 rows totalling 2,600,000 characters plus a new 30,000-character row
                // exceed the default limit, so the 2 rows are sent and the new row starts the next
                // request.
                rowSent = (rowCount == 1);
            // Flush the current request if the current row count is 10,000.
            }
            else if (rowCount == 10000) {
                requestSent = true;
                rowSent = true;
            }

            // If we are not flushing, or flushing because a single row would be too large
            // or because the request has the maximum row count, add the row to the request.
            // Otherwise it starts the next request.
            if (rowSent || !requestSent) {
                if (rowCount > 1) {
                    request.append(",");
                }

                request.append(rowBuffer.toString());
                rowBuffer.setLength(0);
            }

            if (requestSent) {
                // Makes room under the in-flight cap before creating the request; if that wait
                // ends in a failed retry, the pending text and row are abandoned and reported as
                // never sent.
                flushPending();

                if (retrying) {
                    break;
                }

                // The held row is not part of the request being sent.
                if (!rowSent) {
                    rowCount--;
                }

                request.append(reqEnd);
                requestCount++;
                // Request numbers start at 1, so request n takes list index n-1 and the logging id
                // ending in batch-n.
                createRequest(loggingBatchId + requestCount, request.toString(), rowCount);
                request.setLength(0);

                if (!rowSent) {
                    request.append(reqStart).append(rowBuffer.toString());
                    rowBuffer.setLength(0);
                    rowCount = 1;
                }
                else {
                    rowCount = 0;
                }
            }

            // After the last cursor row, sends the partial request; a full batch just sent leaves
            // request empty and skips this.
            if ((request.length() > 0 || rowBuffer.length() > 0) && numRemainingRows == 0) {
                flushPending();

                if (retrying) {
                    break;
                }

                // Adds the header if the request is empty, then appends and counts any row still
                // held in rowBuffer.
                if (request.length() == 0) {
                    request.append(reqStart);
                }

                if (rowBuffer.length() > 0) {
                    request.append(rowBuffer.toString());
                    rowCount++;
                }

                request.append(reqEnd);
                requestCount++;
                createRequest(loggingBatchId + requestCount, request.toString(), rowCount);
            }
        }

        // Waits for every remaining request; each pollResponses call handles one finished request.
        while (pendingCount > 0) {
            pollResponses();
            pendingCount--;
        }

        // After a failed retry, retryBatch has already reported everything, so this flush is
        // skipped.
        if (!retrying) {
            flushCompleted(true);
        }

        // Publishes only counts from batches that had no response entries, per reportBatchResults.
        if (reportAffectedRows) {
            context.setOutput("@affectedrows", totalAffectedRows + "");
            context.pushRow();
        }
     }
}
