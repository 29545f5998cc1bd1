/*
 * Builds result rows from streamed JSON tokens. onStartElement and onEndElement keep a stack of
 * open maps and lists, and onCharacters adds scalar values to the top one. When a container
 * closes, it is either nested into its parent or, at depth one, its cells go to writeRow. Column
 * metadata, the read limit and the schema are set through the setters before parsing. setValues
 * and render then turn cells into column text by walking the ReadOptions tree and the cells
 * together by position.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the "rows" of a BigQuery result ({"f":[{"v":...},...]} per row, records as {"f":[...]},
 * repeated fields as [{"v":...},...]) from the JSON parser's events and outputs one row per result
 * row, valued by column name. The subclasses decide how a row becomes output rows.
 */
public abstract class RowParser {
	protected BigQueryClient connection;
	protected HashMap columnIndex;
	protected String[] columnNames;
	protected String[] columnTypes;
	protected String[] columnModes;
	protected boolean[] arrayColumns;
	protected boolean[] nestedColumns;
	/**
	 * -1 means no limit; rows past the limit are still counted but not written.
	 */
	protected int readLimit = -1;
	/**
	 * Counts every row seen, skipped ones included, on top of the value it was given.
	 */
	protected int rowPosition;
	protected ReadOptions schema;
	protected PageBuffer pageBuffer;

	// The JSON of the row being read: open objects (maps) and arrays (lists), and member names.
	private final ArrayList<Object> stack = new ArrayList<Object>();
	/**
	 * Holds the member name that was current when each container opened; it is popped on close so
	 * the parent's name is current again.
	 */
	private final ArrayList<String> names = new ArrayList<String>();
	/**
	 * The last member name seen, used as the key when a value goes into a map.
	 */
	private String name;
	private boolean complete;

	public void setConnection(BigQueryClient connection) {
		this.connection = connection;
	}

	public void setColumnIndex(HashMap columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setColumnNames(String[] names) {
		this.columnNames = names;
	}

	public void setColumnTypes(String[] types) {
		this.columnTypes = types;
	}

	public void setColumnModes(String[] modes) {
		this.columnModes = modes;
	}

	public void setArrayColumns(boolean[] arrays) {
		this.arrayColumns = arrays;
	}

	public void setNestedColumns(boolean[] nested) {
		this.nestedColumns = nested;
	}

	public void setReadLimit(int readLimit) {
		this.readLimit = readLimit;
	}

	public void setRowPosition(int rowPosition) {
		this.rowPosition = rowPosition;
	}

	public void setSchema(ReadOptions schema) {
		this.schema = schema;
	}

	public void setPageBuffer(PageBuffer pageBuffer) {
		this.pageBuffer = pageBuffer;
	}

	/** True once the "rows" array has closed. */
	public boolean isRowComplete() {
		return complete;
	}

	/** The count of rows read so far, from the RowPosition it started at. */
	public int getRowPosition() {
		return rowPosition;
	}

	public void finish() throws BigQueryException {
	}

	public void onCharacters(String data) {
		Object value;
		// A bare null becomes Java null, a quoted token loses its quotes, and numbers and booleans
		// stay as text.
		if (data.equals("null"))
			value = null;
		else if (data.startsWith("\""))
			value = data.substring(1, data.length() - 1);
		else
			value = data;
		addValue(value);
	}

	@SuppressWarnings("unchecked")
	private void addValue(Object value) {
		// Values that arrive before the first container opens are ignored.
		if (stack.isEmpty())
			return;
		Object top = stack.get(stack.size() - 1);
		if (top instanceof List)
			((List<Object>) top).add(value);
		else
			((Map<String, Object>) top).put(name, value);
	}

	public void onStartElement(String token) {
		// Opening a container pushes a new map or list and saves the current name; any other start
		// token is a member name.
		if (token.equals("{") || token.equals("[")) {
			names.add(name);
			stack.add(token.equals("{") ? new LinkedHashMap<String, Object>() : new ArrayList<Object>());
		} else
			name = token;
	}

	public void onEndElement(String token) {
		if (!token.equals("}") && !token.equals("]"))
			return;
		// Pops the finished container and restores the member name of its parent.
		Object done = stack.remove(stack.size() - 1);
		name = names.remove(names.size() - 1);
		// The remaining depth shows what closed: an empty stack means the outermost array, and
		// depth one means one element of it, which is a row.
		if (stack.isEmpty()) {
			// the "rows" array itself
			complete = true;
		} else if (stack.size() == 1) {
			// one row of the array
			if (readLimit == -1 || rowPosition < readLimit) {
				try {
					writeRow(cells(done));
				} catch (BigQueryException e) {
					// The checked exception is wrapped because this event method cannot throw
					// BigQueryException.
					throw new RuntimeException(e);
				}
			}
			rowPosition++;
		} else
			addValue(done);
	}

	/** The cell values of a row or record ({"f":[{"v":...}]}). */
	@SuppressWarnings("unchecked")
	protected static List<Object> cells(Object record) {
		ArrayList<Object> values = new ArrayList<Object>();
		if (record instanceof Map) {
			Object f = ((Map<String, Object>) record).get("f");
			// Each cell's v is taken; a cell that is not an object gives null, and a record
			// without an f list gives an empty list.
			if (f instanceof List)
				for (Object cell : (List<Object>) f)
					values.add(cell instanceof Map ? ((Map<String, Object>) cell).get("v") : null);
		}
		return values;
	}

	/** Outputs the row whose top-level cell values are given. */
	protected abstract void writeRow(List<Object> cells) throws BigQueryException;

	/** Sets each column's value of the current row from the cells of the node's fields. */
	protected void setValues(ReadOptions node, List<Object> cells, ConnectionProperties2 row) {
		int i = 0;
		// Fields and cells are matched by position; a missing cell gives null.
		for (ReadOptions field = node.firstChild(); field != null; field = field.nextSibling(), i++) {
			Object value = i < cells.size() ? cells.get(i) : null;
			// An expanded field recurses with its record's own cells, so its children become
			// separate columns of the same row.
			if (field.isExpanded())
				setValues(field, cells(value), row);
			else
				row.set(field.getName(), render(field, value, false));
		}
	}

	/** The value as text: a scalar as it is, a record or an array as JSON. */
	@SuppressWarnings("unchecked")
	protected static String render(ReadOptions field, Object value, boolean element) {
		if (value == null)
			return null;
		// The element flag stops a repeated field's items from being read as arrays again.
		if (!element && field.isRepeated() && value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<Object>) value) {
				if (sb.length() > 1)
					sb.append(',');
				// Array items arrive as {"v":...} wrappers and are unwrapped first.
				Object v = item instanceof Map ? ((Map<String, Object>) item).get("v") : item;
				sb.append(json(field, render(field, v, true), v));
			}
			return sb.append(']').toString();
		}
		if (field.isRecord() && value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			List<Object> values = cells(value);
			int i = 0;
			for (ReadOptions child = field.firstChild(); child != null; child = child.nextSibling(), i++) {
				Object v = i < values.size() ? values.get(i) : null;
				if (sb.length() > 1)
					sb.append(',');
				// Each child's name is quoted, and its value is rendered recursively, so nested
				// records and arrays become nested JSON.
				sb.append(StorageReader.quote(child.getFieldName())).append(':').append(json(child, render(child, v, false), v));
			}
			return sb.append('}').toString();
		}
		// A scalar, or a value whose shape does not match the field, falls back to toString.
		return value.toString();
	}

	private static String json(ReadOptions field, String text, Object raw) {
		if (text == null)
			return "null";
		// Records and arrays are already JSON text and are written unquoted.
		if (raw instanceof Map || (raw instanceof List))
			return text;
		String t = field.getType() == null ? "" : field.getType().toUpperCase();
		// Numeric and boolean types stay bare, while other types are quoted. For example, an INT64
		// value 5 is written as 5, and a STRING value 5 as "5".
		if (t.startsWith("INT") || t.startsWith("FLOAT") || t.equals("NUMERIC") || t.equals("BIGNUMERIC") || t.startsWith("BOOL"))
			return text;
		return StorageReader.quote(text);
	}
}
