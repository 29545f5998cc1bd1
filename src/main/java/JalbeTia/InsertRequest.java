/*
 * Runs one client command on a daemon thread and hands its output rows to the caller through a
 * queue. The first poll starts the thread, and run feeds every row from context.execute into
 * responses, records any failure, then sets finished. The caller alternates poll and nextResponse
 * until isDone, and close interrupts a thread that is still running.
 */
package JalbeTia;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An operation (such as the streaming insert, HttpTransport) running in the background: the first
 * poll starts it, later polls hand out its output rows once they are ready, and a failure is thrown
 * by the poll that finds it.
 */
public class InsertRequest {
	private final BigQueryClient context;
	private final ClientCommand op;
	private final ConnectionProperties2 props;
	private final LinkedBlockingQueue<ConnectionProperties2> responses = new LinkedBlockingQueue<ConnectionProperties2>();
	private Thread thread;
	/**
	 * finished and failure are volatile because the background thread writes them and the polling
	 * thread reads them.
	 */
	private volatile boolean finished;
	private volatile BigQueryException failure;
	private int bufferSize;
	private int concurrency;

	public InsertRequest(BigQueryClient context, ClientCommand op, ConnectionProperties2 props) {
		this.context = context;
		this.op = op;
		this.props = props;
	}

	public void setBufferSize(int rows) {
		bufferSize = rows;
	}

	public void setConcurrency(int threads) {
		concurrency = threads;
	}

	/** The operation's Timeout in seconds. */
	public void setTimeout(int seconds) {
		props.set("Timeout", "" + seconds);
	}

	/**
	 * Starts the operation on the first call; then waits up to ms (0: not at all) for an output
	 * row. True when one is ready for nextResponse.
	 */
	public boolean poll(int ms) throws BigQueryException {
		if (thread == null) {
			thread = new Thread(this::run, "bigquery-request");
			thread.setDaemon(true);
			thread.start();
		}
		// join(0) would wait for the end of the operation
		if (ms > 0 && responses.isEmpty() && !finished)
			try {
				// join returns when the operation ends or ms passes, whichever comes first, so
				// rows queued in the meantime are only seen once it returns.
				thread.join(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		// Queued rows come before the failure: run only fails after the rows it already added, and
		// poll keeps returning true until they are all taken.
		if (!responses.isEmpty())
			return true;
		BigQueryException e = failure;
		if (e != null) {
			// Cleared so the failure is thrown once; after that poll returns false and isDone
			// becomes true.
			failure = null;
			throw e;
		}
		return false;
	}

	public ConnectionProperties2 nextResponse() {
		return responses.poll();
	}

	/** The operation has ended and every row was handed out. */
	public boolean isDone() {
		return finished && responses.isEmpty() && failure == null;
	}

	/** Stops waiting for the operation. */
	public void close() {
		if (thread != null && !finished)
			thread.interrupt();
	}

	private void run() {
		try {
			for (ConnectionProperties2 row : context.execute(op, props))
				responses.add(row);
		} catch (BigQueryException e) {
			failure = e;
		} catch (RuntimeException e) {
			failure = new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		} finally {
			finished = true;
		}
	}
}
