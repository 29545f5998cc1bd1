/*
 * Finds the first repeated field whose cell holds a list, then commits one row per list item, with
 * that item in place of the list. Without such a field, or when the list is empty, the row is
 * written once as given.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UnnestArrays=Data: outputs one row per element of the row's first repeated top-level field (the
 * other columns repeated on each), and one row when that field is empty.
 */
public class UnnestedRowParser extends RowParser {

	@Override
	@SuppressWarnings("unchecked")
	protected void writeRow(List<Object> cells) throws BigQueryException {
		int arrayAt = -1;
		int i = 0;
		// i counts fields in schema order and matches cells by position.
		for (ReadOptions field = schema.firstChild(); field != null; field = field.nextSibling(), i++) {
			if (field.isRepeated() && i < cells.size() && cells.get(i) instanceof List) {
				arrayAt = i;
				break;
			}
		}
		if (arrayAt < 0 || ((List<Object>) cells.get(arrayAt)).isEmpty()) {
			setValues(schema, cells, connection.getCurrentRow());
			connection.commitRow();
			return;
		}
		for (Object item : (List<Object>) cells.get(arrayAt)) {
			ArrayList<Object> one = new ArrayList<Object>(cells);
			// An item that is a map is taken as its v entry; any other item is used as it is.
			Object v = item instanceof Map ? ((Map<String, Object>) item).get("v") : item;
			one.set(arrayAt, v);
			ConnectionProperties2 row = connection.getCurrentRow();
			int j = 0;
			// Expanded fields are spread into columns from their own cells. The unnested column is
			// rendered with the flag true and all others with false.
			for (ReadOptions field = schema.firstChild(); field != null; field = field.nextSibling(), j++) {
				Object value = j < one.size() ? one.get(j) : null;
				if (field.isExpanded())
					setValues(field, cells(value), row);
				else
					row.set(field.getName(), j == arrayAt ? render(field, value, true) : render(field, value, false));
			}
			connection.commitRow();
		}
	}
}
