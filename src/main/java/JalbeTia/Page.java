/*
 * Holds the rows of one PageBuffer page, which PageBuffer fills directly through the
 * package-visible list; size counts rows, not cells.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * One page of a PageBuffer: rows of values in the buffer's column order.
 */
public class Page {
	final ArrayList<Object[]> rows = new ArrayList<Object[]>();

	public int size() {
		return rows.size();
	}
}
