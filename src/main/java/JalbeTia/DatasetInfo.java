/*
 * Pairs a dataset id with its ProjectInfo; the project id is not stored, so getProjectId reads it
 * from the ProjectInfo on each call.
 */
package JalbeTia;

/**
 * A dataset: its id and its project.
 */
public class DatasetInfo {
	private final ProjectInfo project;
	private final String datasetId;

	public DatasetInfo(ProjectInfo project, String datasetId) {
		this.project = project;
		this.datasetId = datasetId;
	}

	public String getId() {
		return datasetId;
	}

	public String getProjectId() {
		return project.getProjectId();
	}

	public ProjectInfo getProjectInfo() {
		return project;
	}
}
