/*
 * Carries one operation's inputs, its output rows and a map of objects shared with related
 * operations. Output is built row by row: setValue and setOutput write into a current row created
 * on demand, and commitRow or pushRow appends it and starts a new one. execute runs a
 * sub-operation in a fresh client whose inputs are the given properties but whose shared map is
 * this one. Objects placed in that map, such as the QueryPageBuffer openReader creates, are
 * therefore seen by both. flush turns the rows held in that buffer into output rows.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The context an operation runs in: its inputs (the connection's settings and what the script or
 * statement set), the rows it outputs, the objects shared by the operations of one statement
 * ("PAGEPROVIDER", "statestore", "connection", ...), and the running of sub-operations.
 */
public class BigQueryClient {
	/** The output rows of an operation. */
	public static class RowOutput extends ArrayList<ConnectionProperties2> {
		public void addRow(ConnectionProperties2 row) {
			add(row);
		}
	}

	private final ConnectionProperties2 input;
	/**
	 * The caller's map is kept as given, so a setAttribute made here is visible to every client
	 * that execute creates from it.
	 */
	private final HashMap<String, Object> attributes;
	private final RowOutput output = new RowOutput();
	/**
	 * Null between rows; getCurrentRow creates it when first needed.
	 */
	private ConnectionProperties2 currentRow;

	public BigQueryClient(ConnectionProperties2 input, HashMap<String, Object> attributes) {
		this.input = input;
		this.attributes = attributes;
	}

	/** The input's value; names are read without case. */
	public String getProperty(String name) {
		return input.get(name);
	}

	public int getCount(String name) {
		return input.getCount(name);
	}

	public String getIndexedProperty(String name, int index) {
		// index counts from 0 among the values of name.
		return input.getValues(name)[index];
	}

	/** All inputs. */
	public ConnectionProperties2 getSettings() {
		return input;
	}

	/** The shared object under the key; null when there is none. */
	public Object getObject(String key) throws BigQueryException {
		return attributes.get(key);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/** The row being written; commitRow outputs it. */
	public ConnectionProperties2 getCurrentRow() {
		if (currentRow == null)
			currentRow = new ConnectionProperties2();
		return currentRow;
	}

	public ConnectionProperties2 createProperties() {
		return new ConnectionProperties2();
	}

	public void setValue(String name, String value) throws BigQueryException {
		getCurrentRow().set(name, value);
	}

	public void setOutput(String name, String value) {
		getCurrentRow().set(name, value);
	}

	public void commitRow() throws BigQueryException {
		// commitRow and pushRow do the same thing; committing with nothing set still adds an empty
		// row, because getCurrentRow creates one.
		output.add(getCurrentRow());
		currentRow = null;
	}

	public void pushRow() {
		output.add(getCurrentRow());
		currentRow = null;
	}

	public RowOutput getOutput() {
		return output;
	}

	/** Outputs the rows the statement's QueryPageBuffer holds (a Storage API page), by its column names. */
	public void flush() {
		PageBuffer buffer = (PageBuffer) attributes.get("QueryPageBuffer");
		if (buffer == null)
			return;
		String[] columns = buffer.getColumns();
		// A null value stays null rather than becoming the text "null".
		for (Object[] values : buffer.takeRows()) {
			ConnectionProperties2 row = new ConnectionProperties2();
			for (int i = 0; i < columns.length; i++)
				row.set(columns[i], values[i] == null ? null : values[i].toString());
			output.add(row);
		}
	}

	/** Runs the operation with the given inputs and the objects of this context; gives its rows. */
	public ConnectionProperties2[] execute(ClientCommand op, ConnectionProperties2 props) throws BigQueryException {
		// The sub-client shares the attributes but has its own output, so the sub-operation's rows
		// go only to the returned array, never to this client's output.
		BigQueryClient sub = new BigQueryClient(props, attributes);
		op.execute(sub);
		return sub.getOutput().toArray(new ConnectionProperties2[0]);
	}

	/** Opens a reader of the Storage API stream the inputs name (StorageStreamName, StartingRow). */
	public StorageReader openReader(ReadOptions options, ConnectionProperties2 props) throws BigQueryException {
		// The buffer is created once per shared map, so later readers and flush find the same one.
		if (getAttribute("QueryPageBuffer") == null)
			setAttribute("QueryPageBuffer", new PageBuffer());
		// options must be a StorageReadOptions; any other ReadOptions fails the cast with
		// ClassCastException.
		return new StorageReader(this, (StorageReadOptions) options, props);
	}
}
