/*
 * Immutable holder of a table's project, dataset, name and type, as the connection's listTables
 * returns them. SysTablesCommand reads the name and type, and treats a null type as TABLE.
 */
package JalbeTia;

/**
 * A table: its project, dataset and name, and its type (TABLE, VIEW, ...).
 */
public class TableInfo {
	private final String projectId;
	private final String datasetId;
	private final String name;
	private final String type;

	public TableInfo(String projectId, String datasetId, String name, String type) {
		this.projectId = projectId;
		this.datasetId = datasetId;
		this.name = name;
		this.type = type;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getDatasetId() {
		return datasetId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
