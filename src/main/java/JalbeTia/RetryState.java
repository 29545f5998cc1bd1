/*
 * Keeps a paged query's step and its properties so the next call can resume. capture, copyFrom and
 * set fill the snapshot. save puts it under one fixed key in the client's statestore attribute.
 * load reads it back, and restoreTo then writes the properties into the resuming call.
 */
package JalbeTia;

/**
 * Where a paged query resumes on its next call (its page token "bqretry|..."): the step (1 poll the
 * job, 2 open a Storage API session, 3 read the session, 4 read the job's results, 5 make a
 * temporary destination table, 6 run again with it) and the properties it resumes with. It is kept
 * in the statement's StateStore.
 */
public class RetryState {
	private static final String KEY = "bqretry";
	private final int state;
	private final ConnectionProperties2 values = new ConnectionProperties2();

	public RetryState(int state) {
		this.state = state;
	}

	/** The saved state of the statement; null when there is none. */
	public static RetryState load(BigQueryClient client) {
		StateStore store = (StateStore) client.getAttribute("statestore");
		// No statestore attribute gives null rather than an error.
		return store == null ? null : (RetryState) store.get(KEY);
	}

	/**
	 * Unlike load, this needs the statestore attribute to be set already; it does not check for
	 * null.
	 */
	public void save(BigQueryClient client) {
		((StateStore) client.getAttribute("statestore")).put(KEY, this);
	}

	public int getState() {
		return state;
	}

	/** Keeps every property as it is now. */
	public void capture(ConnectionProperties2 props) {
		values.copyFrom(props);
	}

	public void copyFrom(ConnectionProperties2 props, String name) {
		// Copies a single named property, for steps that resume with only some of the values.
		values.set(name, props.get(name));
	}

	public void set(String name, String value) {
		values.set(name, value);
	}

	/** Puts the kept properties back. */
	public void restoreTo(ConnectionProperties2 props) {
		// Kept values replace any values with the same name in props.
		props.copyFrom(values);
	}
}
