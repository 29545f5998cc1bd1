/*
 * Carries the logger a statement uses and a cancellation check based on the current thread's
 * interrupt flag.
 */
package JalbeTia;

/**
 * The session a statement runs in: its log, and whether the statement was cancelled.
 */
public class SessionManager {
	private final Logger logger;

	public SessionManager(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public void checkInterrupted() throws BigQueryException {
		// isInterrupted does not clear the flag, so every later check on this thread fails as
		// well.
		if (Thread.currentThread().isInterrupted())
			throw new BigQueryException("GoogleBigQuery", "The operation was cancelled.");
	}
}
