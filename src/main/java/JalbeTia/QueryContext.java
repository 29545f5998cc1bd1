/*
 * Pairs two immutable TableLocation values, each a DatasetInfo with a table name, and routes
 * project lookups through the dataset. Neither the constructors nor the getters check for null.
 */
package JalbeTia;

/**
 * Where a query reads from (its source table's dataset) and the project it runs against (target).
 */
public class QueryContext {
	/** One side of the query: a table in a dataset. */
	public static class TableLocation {
		private final DatasetInfo dataset;
		private final String tableName;

		public TableLocation(DatasetInfo dataset, String tableName) {
			this.dataset = dataset;
			this.tableName = tableName;
		}

		public DatasetInfo getDatasetInfo() {
			return dataset;
		}

		public ProjectInfo getProjectInfo() {
			// A location built with a null dataset throws NullPointerException here rather than
			// returning null.
			return dataset.getProjectInfo();
		}

		public String getName() {
			return tableName;
		}
	}

	private final TableLocation source;
	private final TableLocation target;

	public QueryContext(TableLocation source, TableLocation target) {
		this.source = source;
		this.target = target;
	}

	public TableLocation getSource() {
		return source;
	}

	public TableLocation getTarget() {
		return target;
	}
}
