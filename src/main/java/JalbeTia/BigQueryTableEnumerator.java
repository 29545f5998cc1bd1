package JalbeTia;

import java.util.ArrayList;

/**
 * Emits one partition-range row per table whose columns include a partitioned column, covering
 * every project, dataset and table left open by the filters.
 */
public class BigQueryTableEnumerator implements MetadataOperation {
	public BigQueryClient context;

	@Override
	public String getDescription() {
		return "";
	}

	/**
	 * ts is read as a tick count, and text that does not parse falls back to 0 before being
	 * formatted with the "u" pattern.
	 */
	private String formatTimestamp(String ts) throws BigQueryException {
		return DateTimeValue.fromTicks(ResultTypes.toTicks(ts), true).format("u");
	}

	// Reports the partition range of the first partitioned column only.
	private void addPartitionRanges(BigQueryClient context, ConnectionProperties2 props, ColumnSchema[] list) throws BigQueryException {
		for (ColumnSchema cs : list) {
			String k = cs.getProperty("other:partitionKind");
			if (!StringUtils.isNullOrEmpty(k)) {
				ConnectionProperties2 np = context.createProperties();
				np.set("Id", cs.getProjectId() + "." + cs.getDatasetId() + "." + cs.getTableName());
				if (k.equals("INGESTION")) {
					String sql = "SELECT MIN(_PARTITIONTIME) AS minp, MAX(_PARTITIONTIME) AS maxp ";
					sql += " FROM `" + cs.getProjectId() + "`.`" + cs.getDatasetId() + "`.`" + cs.getTableName() + "` WHERE _PARTITIONTIME IS NOT NULL";
					// props is shared by every table in the enumeration, so the query settings
					// persist. Project and dataset are filled only when empty, which means the
					// first table's values stay for later tables.
					props.set("UseLegacySQL", "false");
					props.set("Query", sql);
					if (StringUtils.isNullOrEmpty(props.get("DataProjectId"))) {
						props.set("DataProjectId", cs.getProjectId());
					}
					if (StringUtils.isNullOrEmpty(props.get("DatasetId"))) {
						props.set("DatasetId", cs.getDatasetId());
					}
					QueryResultsReader qr = new QueryResultsReader();
					ConnectionProperties2[] res = context.execute(qr, props);
					// The min and max values are read from the row at index 2 of the query result.
					np.set("RangeLow", formatTimestamp(res[2].get("minp")));
					np.set("RangeHigh", formatTimestamp(res[2].get("maxp")));
					np.set("DateResolution", cs.getProperty("other:partitionResolution"));
				} else if (k.equals("DATE")) {
					String sql = "SELECT MIN(" + "`" + cs.getColumnName() + "`) AS minp, MAX(" + "`" + cs.getColumnName() + "`) AS maxp";
					sql += " FROM `" + cs.getProjectId() + "`.`" + cs.getDatasetId() + "`.`" + cs.getTableName() + "` WHERE `" + cs.getColumnName() + "` IS NOT NULL";
					props.set("UseLegacySQL", "false");
					props.set("Query", sql);
					if (StringUtils.isNullOrEmpty(props.get("DataProjectId"))) {
						props.set("DataProjectId", cs.getProjectId());
					}
					if (StringUtils.isNullOrEmpty(props.get("DatasetId"))) {
						props.set("DatasetId", cs.getDatasetId());
					}
					QueryResultsReader qr = new QueryResultsReader();
					ConnectionProperties2[] res = context.execute(qr, props);
					np.set("RangeLow", formatTimestamp(res[2].get("minp")));
					np.set("RangeHigh", formatTimestamp(res[2].get("maxp")));
					np.set("DateResolution", cs.getProperty("other:partitionResolution"));
				} else if (k.equals("RANGE")) {
					np.set("RangeLow", cs.getProperty("other:partitionRangeMin"));
					np.set("RangeHigh", cs.getProperty("other:partitionRangeMax"));
					np.set("RangeInterval", cs.getProperty("other:partitionRangeInterval"));
				}
				context.getOutput().addRow(np);
				context.flush();
				break;
			}
		}
	}

	@Override
	public void enumerate(BigQueryClient context) throws BigQueryException {
		this.context = context;
		ConnectionProperties4 conn = (ConnectionProperties4) context.getAttribute("connection");
		ConnectionProperties2 props = BaseConnection.getProperties(context, true);
		BaseConnection.setAccountInfo(props, null, null);
		String s = props.get("DataProjectId");
		String db = props.get("DatasetId");
		String tname = props.get("TableName");
		String id = props.get("Id");
		// An Id overrides the separate project, dataset and table properties and must have exactly
		// three dot-separated parts. Any other count ends the call with no output.
		if (!StringUtils.isNullOrEmpty(id)) {
			String[] ids = StringUtils.split(id, ".");
			if (ids.length != 3) {
				return;
			}
			s = ids[0];
			db = ids[1];
			tname = ids[2];
		}
		ArrayList<String> projs = new ArrayList<String>();
		// An empty project or dataset filter means every project, or every dataset, reachable
		// through the connection is listed.
		if (!StringUtils.isNullOrEmpty(s)) {
			projs.add(s);
		} else {
			try {
				ProjectInfo[] prs = conn.listProjects();
				for (ProjectInfo pr : prs) {
					projs.add(pr.getProjectId());
				}
			} catch (Exception ex2) {
				throw new BigQueryException("GoogleBigQuery", "Failed to list projects: " + StringUtils.getErrorMessage(ex2), ex2);
			}
		}
		for (String pr2 : projs) {
			ArrayList<String> dss = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(db)) {
				dss.add(db);
			} else {
				try {
					DatasetInfo[] datas = conn.listDatasets(pr2);
					for (DatasetInfo d : datas) {
						dss.add(d.getId());
					}
				} catch (Exception ex3) {
					throw new BigQueryException("GoogleBigQuery", "Failed to list datasets: " + StringUtils.getErrorMessage(ex3), ex3);
				}
			}
			for (String ds : dss) {
				ArrayList<TableInfo> tabs = new ArrayList<TableInfo>();
				try {
					// With no table name the dataset's full table list is requested by passing
					// null.
					if (!StringUtils.isNullOrEmpty(tname)) {
						TableInfo[] found = conn.listTables(pr2, ds, tname);
						for (TableInfo t : found) {
							tabs.add(t);
						}
					} else {
						TableInfo[] found = conn.listTables(pr2, ds, null);
						for (TableInfo t : found) {
							tabs.add(t);
						}
					}
				} catch (Exception ex4) {
					throw new BigQueryException("GoogleBigQuery", "Failed to list tables: " + StringUtils.getErrorMessage(ex4), ex4);
				}
				for (TableInfo t2 : tabs) {
					try {
						ColumnSchema[] cols = conn.listColumns(t2.getProjectId(), t2.getDatasetId(), t2.getName());
						this.addPartitionRanges(this.context, props, cols);
					} catch (Exception ex) {
						throw new BigQueryException("GoogleBigQuery", "Failed to list columns: " + StringUtils.getErrorMessage(ex), ex);
					}
				}
			}
		}
	}
}
