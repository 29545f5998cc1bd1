/*
 * Emits one row per table describing the partition range of its first partitioned column.
 * enumerate takes project, dataset and table from an 'Id' of the form project.dataset.table or
 * from separate properties, lists whatever is not given through the connection, and hands each
 * table's columns to addPartitionRanges. That method either runs a MIN/MAX query through the
 * client or copies stored range bounds, then adds the row to the client's output and flushes. The
 * same connection properties object is passed for every table and is modified by each query.
 */
package JalbeTia;

import java.util.ArrayList;

public class BigQueryTableEnumerator implements MetadataOperation {
	public BigQueryClient context;

	@Override
	public String getDescription() {
		return "";
	}

	/**
	 * Result text is converted to ticks and then formatted with the DateTimeValue 'u' pattern.
	 */
	private String formatTimestamp(String ts) throws BigQueryException {
		return DateTimeValue.fromTicks(ResultTypes.toTicks(ts), true).format("u");
	}

	// Reports the partition range of the first partitioned column only.
	private void addPartitionRanges(BigQueryClient context, ConnectionProperties2 props, ColumnSchema[] list) throws BigQueryException {
		for (ColumnSchema cs : list) {
			String k = cs.getProperty("other:partitionKind");
			if (!StringUtils.isNullOrEmpty(k)) {
				// The row is keyed by the table's full Id; its other properties depend on the
				// partition kind, and a kind not handled below still yields a row holding only the
				// Id.
				ConnectionProperties2 np = context.createProperties();
				np.set("Id", cs.getProjectId() + "." + cs.getDatasetId() + "." + cs.getTableName());
				// Ingestion-time tables are ranged over the _PARTITIONTIME pseudo-column, with
				// NULL values left out of MIN and MAX.
				if (k.equals("INGESTION")) {
					String sql = "SELECT MIN(_PARTITIONTIME) AS minp, MAX(_PARTITIONTIME) AS maxp ";
					sql += " FROM `" + cs.getProjectId() + "`.`" + cs.getDatasetId() + "`.`" + cs.getTableName() + "` WHERE _PARTITIONTIME IS NOT NULL";
					props.set("UseLegacySQL", "false");
					props.set("Query", sql);
					// Project and dataset defaults are set only when empty, and since props is
					// reused, values set for one table remain for the tables that follow.
					if (StringUtils.isNullOrEmpty(props.get("DataProjectId"))) {
						props.set("DataProjectId", cs.getProjectId());
					}
					if (StringUtils.isNullOrEmpty(props.get("DatasetId"))) {
						props.set("DatasetId", cs.getDatasetId());
					}
					ConnectionProperties2[] res = context.execute(new QueryResultsReader(), props);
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
					ConnectionProperties2[] res = context.execute(new QueryResultsReader(), props);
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
				// Stops after the first partitioned column, so each table contributes at most one
				// row.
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
		String projectId = props.get("DataProjectId");
		String db = props.get("DatasetId");
		String tname = props.get("TableName");
		String id = props.get("Id");
		// An Id overrides the separate properties; one that does not split into exactly three
		// parts ends enumeration with no rows.
		if (!StringUtils.isNullOrEmpty(id)) {
			String[] ids = StringUtils.split(id, ".");
			if (ids.length != 3) {
				return;
			}
			projectId = ids[0];
			db = ids[1];
			tname = ids[2];
		}
		ArrayList<String> projs = new ArrayList<String>();
		// Empty project, dataset or table values widen the search to all projects, then all
		// datasets of each project, then all tables of each dataset.
		if (!StringUtils.isNullOrEmpty(projectId)) {
			projs.add(projectId);
		} else {
			try {
				for (ProjectInfo pr : conn.listProjects()) {
					projs.add(pr.getProjectId());
				}
			} catch (Exception e) {
				throw new BigQueryException("GoogleBigQuery", "Failed to list projects: " + StringUtils.getErrorMessage(e), e);
			}
		}
		for (String project : projs) {
			ArrayList<String> dss = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(db)) {
				dss.add(db);
			} else {
				try {
					for (DatasetInfo d : conn.listDatasets(project)) {
						dss.add(d.getId());
					}
				} catch (Exception e) {
					throw new BigQueryException("GoogleBigQuery", "Failed to list datasets: " + StringUtils.getErrorMessage(e), e);
				}
			}
			for (String ds : dss) {
				ArrayList<TableInfo> tabs = new ArrayList<TableInfo>();
				try {
					if (!StringUtils.isNullOrEmpty(tname)) {
						for (TableInfo t : conn.listTables(project, ds, tname)) {
							tabs.add(t);
						}
					} else {
						for (TableInfo t : conn.listTables(project, ds, null)) {
							tabs.add(t);
						}
					}
				} catch (Exception e) {
					throw new BigQueryException("GoogleBigQuery", "Failed to list tables: " + StringUtils.getErrorMessage(e), e);
				}
				for (TableInfo table : tabs) {
					try {
						ColumnSchema[] cols = conn.listColumns(table.getProjectId(), table.getDatasetId(), table.getName());
						this.addPartitionRanges(this.context, props, cols);
					} catch (Exception ex) {
						throw new BigQueryException("GoogleBigQuery", "Failed to list columns: " + StringUtils.getErrorMessage(ex), ex);
					}
				}
			}
		}
	}
}
