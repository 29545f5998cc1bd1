/*
 * Immutable once built; the constructor checks neither value, so either may be null.
 */
package JalbeTia;

/**
 * A project (its id) and the location of the dataset it was reached through.
 */
public class ProjectInfo {
	private final String projectId;
	private final String location;

	public ProjectInfo(String projectId, String location) {
		this.projectId = projectId;
		this.location = location;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getLocation() {
		return location;
	}
}
