/*
 * Drives a paged read from the client's settings. execute copies the inputs, fills project
 * defaults, builds the query context and session helpers, then calls run. run invokes the subclass
 * hooks in a fixed order and hands the chosen reader to readRows, which outputs ordinary rows.
 * readRows turns each error row into the asyncAction, asyncJobId and asyncRegion fields before
 * calling runAsyncAction. The static helpers build result rows, temporary dataset and table names,
 * and account and catalog lookups shared by the operations.
 */
package JalbeTia;

import java.util.Vector;

/**
 * The base of a paged read operation (sys_data GET): it runs the steps its subclass gives (options,
 * the iterator kept between pages, the dataset, the incoming page token, then the query or table
 * read) and then the chosen reader, whose rows it outputs. A reader's error row (a job still running,
 * a result too large) becomes the async action of the subclass. Also the account and catalog
 * helpers the operations share.
 */
public abstract class BaseConnection implements ClientCommand {
	/**
	 * Working copy of the operation's inputs; the steps read and change it, and the reader runs
	 * with it.
	 */
	protected ConnectionProperties2 properties;
	protected BigQueryClient connection;
	protected QueryContext connectionContext;
	protected SessionManager sessionManager;
	protected TableNameBuilder tableNameBuilder;
	/**
	 * A step sets this to the command whose rows are output; if it stays null, nothing is read.
	 */
	protected ClientCommand reader;
	protected StorageReader storageTask;
	/**
	 * Set from an error row just before runAsyncAction, which reads all three.
	 */
	protected String asyncAction;
	protected String asyncJobId;
	protected String asyncRegion;
	protected PageBuffer pageBuffer;

	public void execute(BigQueryClient context) throws BigQueryException {
		connection = context;
		// The defaults are filled into the copy getProperties returns before DataProjectId and
		// Region are read for the context.
		properties = getProperties(context, true);
		setAccountInfo(properties, null, null);
		ProjectInfo project = new ProjectInfo(properties.get("DataProjectId"), properties.get("Region"));
		// The same table location serves as both source and target of the context.
		QueryContext.TableLocation source = new QueryContext.TableLocation(
				new DatasetInfo(project, properties.get("DatasetId")), properties.get("Table"));
		connectionContext = new QueryContext(source, source);
		sessionManager = new SessionManager((Logger) context.getAttribute("logger"));
		tableNameBuilder = new TableNameBuilder();
		run();
	}

	/** Runs the steps, then the reader. */
	protected void run() throws BigQueryException {
		// UseStorageAPI defaults to true; UnnestArrays counts only when it equals "data", ignoring
		// case.
		boolean useStorageApi = StringUtils.toBoolean(properties.get("UseStorageAPI"), true);
		boolean unnestData = StringUtils.equalsIgnoreCase(properties.get("UnnestArrays"), "data");
		// The steps always run in this order; a subclass overrides only those it needs, and the
		// others do nothing.
		initOptions();
		restoreIterator();
		applyDatasetOptions();
		// When no page token was taken up, passthrough or a destination table submits a job, an
		// empty Query reads the table, and otherwise the query is prepared.
		if (!continueFromPageToken()) {
			if (StringUtils.toBoolean(properties.get("QueryPassthrough"), false)
					|| !StringUtils.isNullOrEmpty(properties.get("DestinationTable")))
				submitQueryJob(useStorageApi, unnestData);
			else if (StringUtils.isNullOrEmpty(properties.get("Query")))
				prepareTableRead(useStorageApi, unnestData);
			else
				prepareQuery(useStorageApi);
		}
		if (reader != null)
			readRows();
	}

	/** Runs the reader and outputs its rows; an error row starts the async action instead. */
	protected void readRows() throws BigQueryException {
		// Each returned row is either output or, when @iserror is true, treated as an async
		// request.
		ConnectionProperties2[] rows = connection.execute(reader, properties);
		for (ConnectionProperties2 row : rows) {
			if (StringUtils.toBoolean(row.get("@iserror"), false)) {
				asyncAction = row.get("Action");
				asyncJobId = row.get("JobId");
				asyncRegion = row.get("Region");
				runAsyncAction();
			} else
				connection.getOutput().add(row);
		}
	}

	protected void initOptions() throws BigQueryException {
	}

	protected void restoreIterator() throws BigQueryException {
	}

	protected void applyDatasetOptions() throws BigQueryException {
	}

	/** True when the incoming page token was handled and only the reader (if any) is left to run. */
	protected boolean continueFromPageToken() throws BigQueryException {
		return false;
	}

	protected void submitQueryJob(boolean useStorageApi, boolean unnestData) throws BigQueryException {
	}

	protected void prepareTableRead(boolean useStorageApi, boolean unnestData) throws BigQueryException {
	}

	protected void prepareQuery(boolean useStorageApi) throws BigQueryException {
	}

	/** Acts on asyncAction (WaitForJob, TooLarge) for job asyncJobId in region asyncRegion; true when handled. */
	protected boolean runAsyncAction() throws BigQueryException {
		throw new BigQueryException("GoogleBigQuery", "Invalid async action requested: " + asyncAction);
	}

	/** Waits the given milliseconds on the object, or until it is notified. */
	protected void waitOn(Object lock, int millis) throws InterruptedException {
		synchronized (lock) {
			// wait(0) would block until notified, so the wait lasts at least 1 ms; a negative
			// value would otherwise throw.
			lock.wait(Math.max(1, millis));
		}
	}

	/**
	 * The dataset for temporary tables in the region (TempTableDataset and the region), made in the
	 * project when it does not exist yet (forQuery: for a query's results rather than for DML).
	 */
	public static String getTempDataset(BigQueryClient client, ConnectionProperties2 props, String project, String region,
			boolean forQuery) throws BigQueryException {
		// For example, region us-east1 gives the prefix followed by _us_east1, because hyphens
		// become underscores; a missing region gives _US.
		String datasetId = StringUtils.valueOrDefault(props.get("TempTableDataset"), "_ExampleCoTempTableDataset") + "_"
				+ StringUtils.valueOrDefault(region, "US").replace('-', '_');
		// A separate property set keeps the caller's props on their own project, dataset and
		// region.
		ConnectionProperties2 p = client.createProperties();
		StringUtils.copyProperties(props, p, true);
		p.set("DataProjectId", project);
		p.set("DatasetId", datasetId);
		p.set("Region", region);
		client.execute(new DatasetInsertRequest(), p);
		return datasetId;
	}

	/** A new unique name for a temporary table made for the table (its name leads the new one). */
	public static String tempTableName(ConnectionProperties2 props, String table) {
		// For example, table orders gives orders_ followed by a new id; a null or empty table name
		// gives temp_ and the id.
		return (StringUtils.isNullOrEmpty(table) ? "temp" : table) + "_" + StringUtils.newId();
	}

	/** Points the properties at the project and dataset of a statement's target table (override: even when set). */
	public static void setTargetTable(ConnectionProperties2 props, String project, String dataset, boolean override) {
		// A null or empty project or dataset never changes anything; without override, only a
		// blank property is filled.
		if (!StringUtils.isNullOrEmpty(project) && (override || StringUtils.isNullOrEmpty(props.get("DataProjectId"))))
			props.set("DataProjectId", project);
		if (!StringUtils.isNullOrEmpty(dataset) && (override || StringUtils.isNullOrEmpty(props.get("DatasetId"))))
			props.set("DatasetId", dataset);
	}

	/** A row of a bulk statement's results: its status and the count of rows it affected. */
	public static Vector resultRow(String status, String affectedRows) {
		// Three columns: the status, the affected count and a message left null, the same shape
		// errorRow fills.
		Vector<Object> row = new Vector<Object>();
		row.add(status);
		row.add(affectedRows);
		row.add(null);
		return row;
	}

	/** A failed row of a bulk statement's results: "ERROR", no rows, and the message with its detail. */
	public static Vector errorRow(String message, String detail) {
		Vector<Object> row = new Vector<Object>();
		row.add("ERROR");
		row.add("0");
		// The detail is appended after a colon only when it is present.
		row.add(StringUtils.isNullOrEmpty(detail) ? message : message + ": " + detail);
		return row;
	}

	/** A copy of the operation's inputs. */
	public static ConnectionProperties2 getProperties(BigQueryClient client, boolean copy) {
		// Without copy, the client's own settings are returned, so changes reach them.
		if (!copy)
			return client.getSettings();
		ConnectionProperties2 props = new ConnectionProperties2();
		props.copyFrom(client.getSettings());
		return props;
	}

	/**
	 * Sets the data project (and region) to those given, or when none is given fills DataProjectId from
	 * ProjectId; BillingProjectId falls back to ProjectId, then to the data project.
	 */
	public static void setAccountInfo(ConnectionProperties2 props, String projectId, String location) {
		// For example, with only ProjectId p1 set, DataProjectId and BillingProjectId both become
		// p1; a BillingProjectId that is already set is never replaced.
		if (!StringUtils.isNullOrEmpty(projectId))
			props.set("DataProjectId", projectId);
		else if (StringUtils.isNullOrEmpty(props.get("DataProjectId")))
			props.set("DataProjectId", props.get("ProjectId"));
		if (StringUtils.isNullOrEmpty(props.get("BillingProjectId")))
			props.set("BillingProjectId",
					StringUtils.valueOrDefault(props.get("ProjectId"), props.get("DataProjectId")));
		if (!StringUtils.isNullOrEmpty(location))
			props.set("Region", location);
	}

	/** The datasets of the project. */
	public static Vector<CatalogEntry> listDatasets(BigQueryClient client, ConnectionProperties2 props, String project)
			throws BigQueryException {
		Vector<CatalogEntry> list = new Vector<CatalogEntry>();
		try {
			// Each dataset is named by its row's flattened datasetReference_datasetId field.
			for (ConnectionProperties2 row : ListRequest.list(client, props, StringUtils.encode(project) + "/datasets", "datasets"))
				list.add(new CatalogEntry(row.get("datasetReference_datasetId"), row));
		} catch (BigQueryException e) {
			// a project that does not exist has no datasets
			if (!"404".equals(e.getCode()))
				throw e;
		}
		return list;
	}

	/** The projects the credentials reach. */
	public static Vector<CatalogEntry> listProjects(BigQueryClient client, ConnectionProperties2 props)
			throws BigQueryException {
		Vector<CatalogEntry> list = new Vector<CatalogEntry>();
		// Projects are listed at the API's full projects URL and named by
		// projectReference_projectId.
		for (ConnectionProperties2 row : ListRequest.list(client, props, "https://bigquery.googleapis.com/bigquery/v2/projects", "projects"))
			list.add(new CatalogEntry(row.get("projectReference_projectId"), row));
		return list;
	}
}
