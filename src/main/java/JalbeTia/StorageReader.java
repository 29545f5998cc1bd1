package JalbeTia;

/**
 * Reads one Storage API stream (StorageStreamName from StartingRow) into the statement's
 * QueryPageBuffer, a page of StoragePageSize rows per fetchNext, until the stream ends.
 */
public class StorageReader {
	private final BigQueryClient client;
	private final ConnectionProperties2 props;
	private final StorageReadOptions options;
	private int fetchMode;
	private int timeout = 60;
	private boolean active;

	StorageReader(BigQueryClient client, StorageReadOptions options, ConnectionProperties2 props) {
		this.client = client;
		this.options = options;
		this.props = props;
	}

	public void setFetchMode(int mode) {
		this.fetchMode = mode;
	}

	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public void start(int mode) throws BigQueryException {
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public void fetchNext() throws BigQueryException {
		active = false;
		throw new BigQueryException("GoogleBigQuery", "Storage API reads are not joined yet.");
	}

	public void finish() throws BigQueryException {
		active = false;
	}
}
