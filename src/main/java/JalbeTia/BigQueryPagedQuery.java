package JalbeTia;

import java.util.Hashtable;

public class BigQueryPagedQuery extends BaseConnection {

	protected Logger logger;
	protected PageProvider pageProvider;
	protected boolean useStorageApi;
	protected boolean queryPassthrough;
	protected boolean useLegacySql;
	// this property is used to capture the most recent jobId created so that it
	// can be destroyed if the dataset is in an external region (i.e. Amazon)
	protected String jobId = "noJob";
	protected boolean unnestData;

	protected static Hashtable<String, String> parseOptions(BigQueryClient properties)
			throws BigQueryException {

		// parse connection options
		Hashtable<String, String> hashOptions = new Hashtable<String, String>();
		String options = properties.getProperty("GoogleBigQueryOptions");
		String[] optionslist = StringUtils.split(options, ",");
		String[] token;

		if (optionslist == null) {
			return hashOptions;
		}

		// if the options is blank [""], just return
		if (StringUtils.isNullOrEmpty(optionslist[0])) {
			return hashOptions;
		}

		for (int i = 0; i < optionslist.length; i++) {
			token = StringUtils.split(optionslist[i], "=");
			if (token.length != 2 || !token[0].startsWith("gbqo")) {
				throw new BigQueryException("GoogleBigQueryConnection",
						"Invalid Option specified: " + optionslist[i]);
			}
			hashOptions.put(token[0], token[1]);
		}

		return hashOptions;

	}

	/*
	 * getErrorReason() returns the first error reason of a job result, or
	 * "responseTooLarge" if any reason is that one.
	 */
	protected String getErrorReason(ConnectionProperties2 result)
			throws BigQueryException {

		String[] keys = result.findKeys("status_error*_reason");
		String reason = null;

		for (String key : keys) {
			String value = result.get(key);
			if (StringUtils.isNullOrEmpty(reason)) {
				reason = value;
			}
			// check for the "responseTooLarge" result
			if ("responseTooLarge".equals(value)) {
				reason = value;
				break;
			}
		}

		return reason;
	}

	/*
	 * applyDatasetOptions() sets the account information of the current
	 * dataset, or clears it when query passthrough is enabled.
	 */
	protected void applyDatasetOptions() throws BigQueryException {

		if (queryPassthrough || connectionContext.getSource().getDatasetInfo() == null) {
			BaseConnection.setAccountInfo(properties, null, null);
		} else {
			ProjectInfo projectInfo = connectionContext.getSource().getDatasetInfo().getProjectInfo();
			BaseConnection.setAccountInfo(properties, projectInfo.getProjectId(),
					projectInfo.getLocation());

		}

	}

	/**
	 * checkDatasetRegion()
	 *
	 * Check whether the dataset region is in AWS or Azure. If so, tries to
	 * delete the current job and then throws an error, since neither the
	 * Storage API nor a DestinationTable can be used there.
	 */
	protected void checkDatasetRegion(String region) throws BigQueryException {

		boolean doTest = region != null && (region.startsWith("aws-") || region
				.startsWith("azure-"));

		if (!doTest) {
			return;
		}

		try {
			// perform DELETE of the job
			properties.set("JobId", jobId);
			properties.set("Region", region);
			connection.execute(new DeleteJobRequest(), properties);

		} catch (BigQueryException ex) {

		}

		if (useStorageApi) {
			throw new BigQueryException("GoogleBigQuery",
					"UseStorageAPI=true is not supported when reading tables stored in AWS or Azure.");
		}

		throw new BigQueryException("GoogleBigQuery",
				"DestinationTable cannot write to a table in an AWS or Azure dataset.");

	}

	/**
	 * initOptions()
	 *
	 */
	protected void initOptions() throws BigQueryException {

		logger = sessionManager.getLogger();
		// check if queryPassthrough is enabled
		queryPassthrough = QueryUtils.isQueryPassthrough(connection);
		properties.set("QueryPassthrough",
				StringUtils.booleanToString(queryPassthrough));

		// check legacy sql property (default = true)
		useLegacySql = StringUtils.toBoolean(properties.get("useLegacySQL"),
				true);

		// check for Storage API setting
		useStorageApi = StringUtils.toBoolean(properties.get("UseStorageAPI"),
				true);

		// get the page provider
		pageProvider = (PageProvider) connection.getAttribute("PAGEPROVIDER");

	}

	/**
	 * continueFromPageToken()
	 *
	 * This method will detect several special codes embedded into the incoming
	 * pageToken value, in which case the expected operation is performed and
	 * true is returned, indicating that we are done with processing the
	 * query. If this method returns false, normal processing is assumed.
	 */
	protected boolean continueFromPageToken() throws BigQueryException {

		String pageToken = properties.get("rows@next");

		// check if using a prior page token
		if (!StringUtils.isNullOrEmpty(pageToken)
				&& !pageToken.startsWith("bqretry|")) {

			// check if this is a special token for doing a read via storage
			// api
			if (pageToken.startsWith("storage|")) {
				// if storageTask is null, this is the initial query run
				if (storageTask == null) {
					resumeStorageSession(pageToken);
					return true;
				}

				String[] tokens = StringUtils.splitByChar(pageToken, '|');
				if (tokens.length != 3) {
					throw new BigQueryException("GoogleBigQuery",
							"Invalid Storage API page token: " + pageToken);
				}

				long dataPosition = StringUtils.parseLong(tokens[2], 0L);

				if (storageTask.isActive()) {
					// get next page
					requestNextStoragePage(tokens[1], dataPosition);
				} else {
					// drain any buffered data
					drainPageBuffer();
				}

				// all done--need to return true here since the reader for the
				// storage API is not instantiated
				return true;
			}

			String[] tokens = StringUtils.split(pageToken, "|");

			// update the jobId and pageTokens
			jobId = tokens[0];
			properties.set("jobId", jobId);
			properties.set("PageToken", tokens[1]);
			properties.set("Region", tokens[2]);
			properties.set("RowPosition", tokens[3]);

			return false;
		}

		// process the retry token option
		RetryState retryState = RetryState.load(connection);
		if (retryState == null) {
			return false;
		}

		// populate properties from retryState into this execution
		retryState.restoreTo(properties);

		switch (retryState.getState()) {
		case 1:
			// restore settings from retry state object
			useStorageApi = StringUtils.toBoolean(
					properties.get("RetryUseStorageAPI"), true);
			unnestData = StringUtils.toBoolean(
					properties.get("RetryUnnestData"), false);
			jobId = properties.get("JobId");

			// use the jobId to get the results
			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: waiting for job to complete");
			}
			pollJobResults(useStorageApi, unnestData);

			break;

		case 2:
			// restore settings from retry state object
			unnestData = StringUtils.toBoolean(
					properties.get("RetryUnnestData"), false);

			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: creating new Storage API session");
			}
			startDirectRead(true, unnestData);

			break;

		case 3:
			String storageSessionInfo = properties
					.get("RetrySessionInfo");

			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: reading first page of Storage API session");
			}
			restoreRowSessions(null,
					storageSessionInfo);

			break;

		case 4:
			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: reading first page of job results");
			}
			reader = new JobResultsReader();

			break;

		case 5:
			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: creating temporary dataset");
			}
			createTemporaryTable();
			break;

		case 6:
			if (logger != null) {
				logger.log(2, "[BigQuery] ",
						"Resuming interrupted query: re-executing with DestinationTable");
			}
			// since this is starting a new job, need to go through the same
			// path as a fresh execution rather than read from prior existing
			// job because we need to set the destination table
			return false;
		}

		return true;

	}

	/**
	 * prepareTableRead()
	 *
	 * Sets up reading of the table data, either through the Storage API or
	 * through a dataset row reader.
	 */
	protected void prepareTableRead(boolean useStorageApi, boolean unnestData)
			throws BigQueryException {

		// update the datasetId and maxResults properties
		if (!StringUtils.isNullOrEmpty(connectionContext.getSource().getDatasetInfo().getId())) {
			properties.set("DatasetId", connectionContext.getSource().getDatasetInfo()
					.getId());
		}
		properties.set("MaxResults", properties.get("PageSize"));

		if (useStorageApi) {
			startDirectRead(false, unnestData);
			// set reader to null since this will be handled by the Storage
			// reader
			reader = null;
		} else {
			if (!StringUtils.isNullOrEmpty(connectionContext.getSource().getDatasetInfo().getProjectId())) {
				properties.set("DataProjectId", connectionContext.getSource().getDatasetInfo()
						.getProjectId());
			}
			reader = new DatasetRowReader();
		}

	}

	/**
	 * prepareQuery()
	 *
	 * Sets up a reader that runs the query, or that reads the results of the
	 * given job.
	 */
	protected void prepareQuery(boolean useStorageApi)
			throws BigQueryException {

		if (StringUtils.isNullOrEmpty(properties.get("Table"))) {
			properties.set("Table", tableNameBuilder.build(
					connectionContext).getName());
		}

		if (useStorageApi) {
			// put a low timeout for poll operation
			properties.set("ApiTimeout", "1000");
			properties.set("PreferAsync", "true");
			// set max results to the Storage threshold
			properties.set("MaxResults", properties
					.get("StorageThreshold"));
		} else {
			properties.set("MaxResults", properties.get("PageSize"));
		}

		if (StringUtils.isNullOrEmpty(properties.get("JobId"))) {
			reader = new QueryResultsReader();
		} else {
			reader = new JobResultsReader();
		}
	}

	protected void submitQueryJob(boolean useStorageApi, boolean unnestData)
			throws BigQueryException {

		// only start or look up a job when no page token is set
		if (StringUtils.isNullOrEmpty(properties.get("PageToken"))) {

			// check if queryPassthrough is enabled
			boolean queryPassthrough = StringUtils.toBoolean(
					properties.get("QueryPassthrough"), false);

			// check if a DestinationTable is specified
			boolean hasDestinationTable = !StringUtils.isNullOrEmpty(properties
					.get("DestinationTable"));

			String region = null;

			if (!queryPassthrough && !hasDestinationTable) {
				// no passthrough or destination table, so use the given job
				jobId = properties.get("JobId");
				region = properties.get("Region");
			} else {

				if (queryPassthrough) {
					// if processing a pass-through query, set IsDML
					// property to true
					properties.set("IsDML", "true");
				}

				// run the query within the destination table context
				properties.set("Table", properties
						.get("DestinationTable"));

				ConnectionProperties2[] tempResults = connection
						.execute(new BigQueryQueryJob(),
								properties);

				if (StringUtils.isNullOrEmpty(tempResults[0].get("JobId"))) {
					throw new BigQueryException("GoogleBigQuerySysData",
							"No jobId returned from inserting job. Please check logs for more details.");
				}

				jobId = tempResults[0].get("JobId");
				region = tempResults[0].get("Region");

				if (tempResults[0].get("status_state")
						.equalsIgnoreCase("DONE")) {

					String reason = getErrorReason(tempResults[0]);

					if ("responseTooLarge".equals(reason)) {
						asyncAction = "TooLarge";
						asyncJobId = jobId;
						asyncRegion = region;

						if (runAsyncAction()) {
							return;
						}
					} else {
						if (!StringUtils.isNullOrEmpty(reason)) {
							throw new BigQueryException(
									"GoogleBigQuerySysData", "Job failure: "
											+ reason + ":"
											+ tempResults[0]
													.get("status_errorResult_message"));
						}
					}
				}
			}

			checkDatasetRegion(region);

			// the rest of the query execution will set this on job
			// completion and attempt to process the results
			properties.set("jobId", jobId);
			if (!StringUtils.isNullOrEmpty(region)) {
				properties.set("region", region);
			}

		}

		pollJobResults(useStorageApi, unnestData);

	}

	protected void pollJobResults(boolean useStorageApi, boolean unnestData)
			throws BigQueryException {

		ConnectionProperties2 results[];

		String dataProjectId = null;
		String datasetId = null;
		String tableId = null;
		String statementType = "SELECT";

		if (StringUtils.isNullOrEmpty(this.properties
				.get("PageToken"))) {

			RetryState retryState = new RetryState(1);
			retryState.capture(this.properties);
			// save setting
			retryState.set("RetryUseStorageAPI", ""
					+ useStorageApi);
			retryState.set("RetryUnnestData", "" + unnestData);

			// save retry state
			retryState.save(connection);

			boolean getComplete = false;

			String jobId = this.properties
					.get("JobId");
			String region = this.properties.get("Region");

			// convert seconds to milliseconds for sleep method
			int sleepInt = StringUtils.toInt(
					this.properties
							.get("PollingInterval"), 15) * 1000;

			// check for job result
			while (!getComplete) {

				this.sessionManager.checkInterrupted();

				// make a jobGet call to see if the job is complete
				results = connection.execute(new JobFetchCommand(),
						this.properties);

				if (results.length <= 0 || results[0] == null) {
					throw new BigQueryException("GoogleBigQuerySysData",
							"Unable to get Job '" + jobId
									+ "' from Google BigQuery.");
				}

				String status = results[0].get("status_state");

				if (status.equalsIgnoreCase("DONE")) {
					// verify no error was encountered on completion
					String reason = getErrorReason(results[0]);
					if (StringUtils.isNullOrEmpty(reason)) {
						// get destinationTable projectId
						dataProjectId = results[0]
								.get("configuration_query_destinationTable_projectId");

						// get destinationTable datasetId
						datasetId = results[0]
								.get("configuration_query_destinationTable_datasetId");

						// get destinationTable tableId
						tableId = results[0]
								.get("configuration_query_destinationTable_tableId");

						// get statementType
						statementType = results[0]
								.get("statistics_query_statementType");

						// set "get complete" to true and get result data in
						// the next step
						getComplete = true;
					} else {

						// check if the job failed due to
						// "responseTooLarge"
						if (reason.equals("responseTooLarge")) {
							asyncAction = "TooLarge";
							asyncJobId = jobId;
							asyncRegion = region;

							// since auto-destination table is being executed,
							// do not continue with any other operations
							if (runAsyncAction()) {
								return;
							}
						}

						throw new BigQueryException("GoogleBigQuerySysData",
								"Job failure: "
										+ reason
										+ ":"
										+ results[0]
												.get("status_errorResult_message"));
					}
				} else {
					// status is not "Done" yet-- wait for the polling interval
					try {
						waitOn(this, sleepInt);
					} catch (Exception ex) {
						throw new BigQueryException("GoogleBigQuerySysData",
								"Polling interval interrupted: "
										+ StringUtils.getErrorMessage(ex),
								ex);
					}
				}
			}
		}

		// check if statement type is "SELECT" or "SCRIPT"
		if (StringUtils.equalsIgnoreCase(statementType, "select")
				|| StringUtils.equalsIgnoreCase(statementType, "script")) {

			boolean didStartDirectRead = false;

			if (useStorageApi) {
				// update properties
				this.properties.set("DataProjectId",
						dataProjectId);
				this.properties.set("DatasetId", datasetId);
				this.properties.set("TableId", tableId);

				// get table schema
				ConnectionProperties2 props = connection.createProperties();
				StringUtils.copyProperties(this.properties,
						props, true);
				props.set("CatalogName",
						dataProjectId);
				props.set("SchemaName", datasetId);
				props.set("TableName", tableId);
				// get the table schema of the destination table of this
				// query result
				results = connection.execute(new TableGetRequest(), props);
				writeSchemaMeta(null, results, true);

				// get first read response
				didStartDirectRead = startDirectRead(true, unnestData);
			}

			if (!didStartDirectRead) {
				// set max results
				this.properties.set("MaxResults",
						this.properties.get("PageSize"));

				RetryState retryState = new RetryState(4);
				retryState.capture(this.properties);
				retryState.copyFrom(this.properties,
						"MaxResults");

				// save retry state
				retryState.save(connection);

				reader = new JobResultsReader();
			}
		}
	}

	/**
	 * startDirectRead() Initiate a direct read operation to access the data
	 * emitted by the query execution. Returns false when the Storage API
	 * cannot read the table.
	 */
	protected boolean startDirectRead(boolean createTemporary,
			boolean unnestData) throws BigQueryException {

		if (!createTemporary) {
			// set data project
			ProjectInfo projectInfo = connectionContext.getTarget().getProjectInfo();
			if (!StringUtils.isNullOrEmpty(projectInfo.getProjectId())) {
				properties.set("DataProjectId",
						projectInfo.getProjectId());
			}
		}

		// If DirectReadMode is not already set to be true/false, detect
		// whether to use DirectRead mode.
		if (StringUtils.isNullOrEmpty(properties.get("DirectReadMode"))) {
			// a real job exists
			boolean hasJob = !StringUtils
					.isNullOrEmpty(jobId) &&
					!StringUtils.equalsIgnoreCase(jobId,
							"noJob");
			boolean directReadStatus = unnestData || !hasJob;
			properties
					.set("DirectReadMode",
							directReadStatus ? "true" : "false");
		}

		ConnectionProperties2[] gotResponse = null;

		// save data for query retry purposes in case of failure
		if (createTemporary) {
			RetryState retryState = new RetryState(2);
			retryState.capture(properties);
			retryState.copyFrom(properties,
					"DirectReadMode");
			retryState
					.copyFrom(properties, "DatasetId");
			retryState.copyFrom(properties, "TableId");
			// save setting
			retryState
					.set("RetryUnnestData", ""
							+ unnestData);

			// save retry state
			retryState.save(connection);
		}

		try {
			gotResponse = connection.execute(new StorageReadTask(),
					properties);
		} catch (BigQueryException ex) {
			// when making repeated calls for data, this error may occur:
			// INVALID_ARGUMENT: CustomException: the table has a storage
			// format that is not supported.
			String message = StringUtils.getErrorMessage(ex);
			if (message.contains("the table has a storage format that is not supported")) {
				return false;
			}
			throw ex;
		}

		restoreRowSessions(gotResponse, null);

		return true;

	}

	/**
	 * restoreRowSessions() Save rowSessionsInfo to retryState as needed. Call
	 * requestNextStoragePage() to read appropriate rows from the provided
	 * rowSessions data.
	 */
	protected void restoreRowSessions(ConnectionProperties2[] gotResponse, String rowSessionsInfo)
			throws BigQueryException {

		// restore values from object info
		if (gotResponse == null) {

			String[] rowSessions = StringUtils.tokenize(rowSessionsInfo, false,
					"\u0000", false);
			String[] pairs;
			String[] propVal;
			gotResponse = new ConnectionProperties2[rowSessions.length];
			for (int i = 0; i < rowSessions.length; i++) {
				ConnectionProperties2 tempRS = connection
						.createProperties();

				// parse each rowSession property
				pairs = StringUtils.tokenize(
						rowSessions[i], false, "\u0001", false);
				for (String property : pairs) {
					propVal = StringUtils.tokenize(property,
							false, "\u0002", false);
					tempRS.set(propVal[0], propVal[1]);
				}

				gotResponse[i] = tempRS;
			}
		} else {
			// save the rowSessions info to retry state
			StringBuilder buff = new StringBuilder();
			for (int i = 0; i < gotResponse.length; i++) {
				if (i > 0) {
					buff.append("\u0000");
				}
				boolean firstParam = true;
				for (String paramName : gotResponse[i].keys()) {
					if (!firstParam) {
						buff.append("\u0001");
					}
					firstParam = false;
					// append value and replace null with a blank string
					String paramValue = StringUtils.defaultIfNull(gotResponse[i]
							.get(paramName), "");
					buff.append(paramName).append("\u0002").append(paramValue);
				}
			}

			// update the retrySession value
			rowSessionsInfo = buff.toString();
		}

		// write the schema rows that precede the stream rows
		int i;
		for (i = 0; i < gotResponse.length
				&& !StringUtils.isNullOrEmpty(gotResponse[i].get("@isschema")); i++) {
			connection.getOutput().add(gotResponse[i]);
			connection.flush();
		}

		// save the information to retry state
		RetryState retryState = new RetryState(3);
		retryState.capture(properties);
		retryState.set("RetrySessionInfo",
				rowSessionsInfo);

		// save retry state
		retryState.save(connection);

		/*
		 * If rows are returned from the storage API call, then execute the
		 * retrieval of the data immediately setting up the read options for the
		 * data request.
		 */
		if (i < gotResponse.length) {
			String storageStreamName = gotResponse[i]
					.get("StorageStreamName");
			properties.set("StorageStreamName",
					storageStreamName);
			properties.set("StartingRow", "0");

			// set parameter properties for retry purposes since
			// requestNextStoragePage() relies on the "StorageStreamName"
			retryState
					.copyFrom(properties, "StorageStreamName");
			retryState
					.copyFrom(properties, "StorageStreamName");

			StorageReadOptions readOptions = new StorageReadOptions();
			openStorageSession(readOptions);
			requestNextStoragePage(
					storageStreamName,
					0L);
		}

		// set reader to null so that storage api can be read
		reader = null;
	}

	private void createTemporaryTable() throws BigQueryException {

		String region = StringUtils.defaultIfNull(properties.get("Region"),
				"US");

		String dataProjectId = properties.get("DataProjectId");

		// check for user-specified dataset Id
		String datasetId = getTempDataset(connection,
				properties, dataProjectId, region, true);

		// generate a new temp table Id
		String temporaryTableId = tempTableName(properties, null);

		String destinationTable;
		if (useLegacySql) {
			destinationTable = (dataProjectId + ":" + datasetId + "." + temporaryTableId);
		} else {
			destinationTable = (dataProjectId + "." + datasetId + "." + temporaryTableId);
		}

		// save data for query retry purposes in case of failure
		RetryState retryState = new RetryState(6);
		retryState.capture(this.properties);
		retryState.set("DestinationTable", destinationTable);
		// reset jobId so that the job will get run
		retryState.set("JobId", "");

		// save retry state
		retryState.save(connection);

		// set the pageToken so that this token is
		// used on the next execution cycle
		pageProvider.setNextPageToken("bqretry|2");

	}

	@Override
	protected boolean runAsyncAction() throws BigQueryException {

		// save info in case of failure
		RetryState retryState;
		String nextPageToken;

		if (asyncAction.equals("WaitForJob")) {
			retryState = new RetryState(1);
			retryState.capture(properties);
			// save setting
			retryState.set("RetryUseStorageAPI",
					"" + useStorageApi);
			retryState.set("RetryUnnestData", ""
					+ unnestData);
			// set job information
			retryState.set("JobId", asyncJobId);
			retryState.set("Region", asyncRegion);

			nextPageToken = "bqretry|3";

			// reject datasets stored in AWS or Azure
			jobId = asyncJobId;
			checkDatasetRegion(asyncRegion);

		} else if (asyncAction.equals("TooLarge")) {
			// verify if auto-destination table operation is valid
			if (!supportsDestinationTable()) {
				throw new BigQueryException("GoogleBigQuery",
						"Query type does not support destination table. Cannot continue after responseTooLarge error.");
			}
			if (!StringUtils.toBoolean(properties
					.get("AllowLargeResultSets"), false)) {
				throw new BigQueryException(
						"GoogleBigQuery",
						"AllowLargeResultSets must be enabled to automatically create a destination table. Cannot continue after responseTooLarge error.");
			}

			// need to run query again to create full dataSet in results
			retryState = new RetryState(5);
			retryState.capture(properties);

			// set job information
			retryState.set("Region", asyncRegion);
			// set the pageToken so that this token is
			// used on the next execution cycle
			nextPageToken = "bqretry|1";
		} else {
			throw new BigQueryException(
					"GoogleBigQuery",
					"Invalid async action requested: "
							+ asyncAction);
		}

		// save retry state
		retryState.save(connection);

		// set pageToken which will carry the pagedQuery call to the next step
		// which could be to wait for the job to complete or to create the
		// destination table
		pageProvider.setNextPageToken(nextPageToken);

		return true;
	}

	protected boolean supportsDestinationTable() {
		return true;
	}

	protected void restoreIterator() throws BigQueryException {

		StateStore stateStore = (StateStore) connection
				.getAttribute("statestore");

		// save the buffer iteratorid to properties
		String iteratorId = QueryUtils.getIteratorId(
				connection, properties);
		properties.set("iteratorid", iteratorId);

		IteratorHolder iteratorHolder = (IteratorHolder) stateStore
				.get(iteratorId);
		if (iteratorHolder != null) {
			storageTask = iteratorHolder.task;
		}

	}

	protected void openStorageSession(ReadOptions readOptions)
			throws BigQueryException {

		storageTask = connection.openReader(readOptions,
				properties);

		storageTask.setFetchMode(1);
		storageTask.setTimeout(StringUtils.toInt(
				properties.get("Timeout"), 60));

		storageTask.start(2);

		StateStore stateStore = (StateStore) connection
				.getAttribute("statestore");

		IteratorHolder iteratorHolder = new IteratorHolder();
		iteratorHolder.task = this.storageTask;
		// save to state store so that the next query in the call chain can
		// restore the iterator
		stateStore.put(properties.get("iteratorid"),
				iteratorHolder);

		// set up properties for caching data from StorageRead
		int suggestedPageSize = StringUtils.toInt(
				properties.get("StoragePageSize"), 10000);
		pageBuffer = (PageBuffer) connection
				.getAttribute("QueryPageBuffer");
		String[] fieldSchemaMeta = StringUtils.getStringArray(this.properties,
				"fieldschemameta");
		pageBuffer.initialize(suggestedPageSize * fieldSchemaMeta.length, fieldSchemaMeta);
		connection.setAttribute("QueryPageBuffer", pageBuffer);

	}

	protected void requestNextStoragePage(String storageStreamName, long startingRow)
			throws BigQueryException {

		if (!storageTask.isActive()) {
			return;
		}

		try {
			storageTask.fetchNext();
		} catch (Exception ex) {
			if (ex instanceof RetryRequiredException
					|| ex instanceof ReadSessionException) {
				closeStorageIterator();
			}
			throw ex;
		}

		startingRow++;

		connection.flush();

		// save the read position to pageProvider
		String pageToken = "storage|" + storageStreamName + "|" + startingRow;
		pageProvider.setNextPageToken(pageToken);

	}

	protected void drainPageBuffer() throws BigQueryException {

		// call iterator to drain any currently cached data
		storageTask.finish();

		// get buffer
		PageBuffer cache = (PageBuffer) connection
				.getAttribute("QueryPageBuffer");

		// init buffer
		cache.reset(cache.getCapacity());

	}

	protected void closeStorageIterator() throws BigQueryException {

		StateStore stateStore = (StateStore) connection
				.getAttribute("statestore");

		// save the buffer iteratorid to properties
		String iteratorId = QueryUtils.getIteratorId(
				connection, properties);
		properties.set("iteratorid", iteratorId);

		IteratorHolder iteratorHolder = (IteratorHolder) stateStore
				.get(iteratorId);
		if (iteratorHolder != null) {
			try {
				iteratorHolder.task.finish();
			} catch (Exception ex) {
			}
		}

		// clear iterator from state store
		stateStore.remove(iteratorId);

	}

	protected void resumeStorageSession(String pageToken) throws BigQueryException {

		// get next page
		String[] tokens = StringUtils.splitByChar(pageToken, '|');
		if (tokens.length != 3) {
			throw new BigQueryException(
					"GoogleBigQuery",
					"Invalid Storage API page token: "
							+ pageToken);
		}

		long dataPosition = StringUtils.parseLong(tokens[2], 0L);

		// recreate the storageStream session
		properties.set("StorageStreamName",
				tokens[1]);
		properties.set("StartingRow",
				"" + dataPosition);

		StorageReadOptions readOptions = new StorageReadOptions();

		openStorageSession(readOptions);
		requestNextStoragePage(tokens[1], dataPosition);

	}

	/**
	 * writeSchemaMeta() Set up schema properties: FieldSchemaMeta,
	 * TypeSchemaMeta, ModeSchemaMeta, NestedSchemaMeta, ArraySchemaMeta
	 */
	protected void writeSchemaMeta(ColumnSchema[] columns,
			ConnectionProperties2[] columnProperties, boolean supportsCtrlChar) throws BigQueryException {

		properties
				.remove("FieldSchemaMeta");
		properties
				.remove("TypeSchemaMeta");
		properties.remove("ModeSchemaMeta");
		properties
				.remove("NestedSchemaMeta");
		properties
				.remove("ArraySchemaMeta");

		boolean useColumns = (columns != null);
		int total = useColumns ? columns.length : columnProperties.length;

		for (int i = 0; i < total; i++) {
			ColumnSchema column = useColumns ? columns[i] : null;
			ConnectionProperties2 columnProps = useColumns ? null : columnProperties[i];

			String fieldName = useColumns ? column.getName() : columnProps.get("ColumnName");

			// rename the partition pseudo columns
			if(!supportsCtrlChar) {
				if (fieldName.equals("_PARTITIONTIME")) {
					fieldName = "_cdata_PartitionTime";
				} else if (fieldName.equals("_PARTITIONDATE")) {
					fieldName = "_cdata_PartitionDate";
				}
			}


			properties
					.add("FieldSchemaMeta",
							fieldName);

			String fieldType = useColumns ? column.getAttribute("other:dataType") : columnProps.get("other:dataType");
			properties.add(
					"TypeSchemaMeta",
							fieldType
					);

			String modeType = useColumns ? column.getAttribute("other:mode") : columnProps.get("other:mode");
			properties
					.add("ModeSchemaMeta",
							StringUtils.defaultIfNull(modeType,
									""));

			String nestedType = useColumns ? column.getAttribute("other:nestedschema") : columnProps
					.get("other:nestedschema");
			if (nestedType == null)
				nestedType = "";
			properties
					.add("NestedSchemaMeta",
							nestedType);

			String arrayType = useColumns ? column.getAttribute("other:arrayAncestors") : columnProps
					.get("other:arrayAncestors");
			if (!StringUtils.isNullOrEmpty(arrayType)) {
				String[] tokens = StringUtils.split(
						arrayType, ";");
				for (String ancestor : tokens) {
					properties.set(
							"ArraySchemaMeta#",
							ancestor
							);
				}
			}

		}

	}

}
