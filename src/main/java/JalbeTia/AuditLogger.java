/*
 * Writes one prefixed line per submitted job through a Logger, naming the project, job and
 * location; a null logger turns logging off.
 */
package JalbeTia;

/**
 * The audit trail of the jobs a connection submits (AuditMode): one log line per job.
 */
public class AuditLogger {
	private final Logger logger;

	public AuditLogger(Logger logger) {
		this.logger = logger;
	}

	public void logJob(String projectId, String jobId, String location) throws BigQueryException {
		if (logger != null)
			logger.log(1, "[Audit] ", "Job submitted: project " + projectId + ", job " + jobId + ", location " + location);
	}
}
