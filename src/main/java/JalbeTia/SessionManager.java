package JalbeTia;

/**
 * The session a statement runs in: its log, and whether the statement was cancelled.
 */
public class SessionManager {
	private final Logger logger;
	private volatile boolean interrupted;

	public SessionManager(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public void interrupt() {
		interrupted = true;
	}

	public void checkInterrupted() throws BigQueryException {
		if (interrupted || Thread.currentThread().isInterrupted())
			throw new BigQueryException("GoogleBigQuery", "The operation was cancelled.");
	}
}
