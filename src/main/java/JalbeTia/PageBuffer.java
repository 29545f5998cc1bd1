/*
 * Collects rows in pages sized by a cell budget. addRow files the current page once the next row
 * would no longer fit, and takeRows hands over and clears every filed page. The current page stays
 * out of takeRows until storePage(currentPage()) files it, so the last, partly filled page must be
 * stored before the final take. initialize also sets the columns; reset keeps them.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * Rows decoded ahead of their output (the "QueryPageBuffer" of a statement), in pages of at most
 * capacity cells (rows times columns); the operation context takes the stored pages out as rows.
 */
public class PageBuffer {
	private String[] columns = new String[0];
	/**
	 * A budget of cells, which is rows times columns, not of rows.
	 */
	private int capacity;
	private Page current = new Page();
	private final ArrayList<Page> stored = new ArrayList<Page>();

	public void initialize(int cells, String[] columns) throws BigQueryException {
		this.capacity = cells;
		this.columns = columns;
		this.current = new Page();
		this.stored.clear();
	}

	public String[] getColumns() {
		return columns;
	}

	public int getCapacity() {
		return capacity;
	}

	/** Adds a row to the current page, storing the page when it is full. */
	public void addRow(Object[] values) {
		current.rows.add(values);
		// Files the page when one more row would exceed the budget. Example: capacity 10 with 3
		// columns files the page after its third row, since (3+1)*3 = 12 > 10, and the page holds
		// 9 cells. With no columns, pages are never filed here.
		if (columns.length > 0 && (current.rows.size() + 1) * columns.length > capacity)
			storePage(current);
	}

	public Page currentPage() {
		return current;
	}

	/** Stores the page for output; a new current page begins. */
	public void storePage(Page page) {
		// Empty pages are never stored, so storing a fresh current page is harmless.
		if (page.size() > 0)
			stored.add(page);
		// Storing another page leaves the current one in place; storing the current page starts a
		// new one.
		if (page == current)
			current = new Page();
	}

	/** Takes out the rows of the stored pages. */
	public ArrayList<Object[]> takeRows() {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (Page p : stored)
			rows.addAll(p.rows);
		// Filed pages are handed over only once; the current page and its rows remain.
		stored.clear();
		return rows;
	}

	/** Drops every row and sets the capacity. */
	public void reset(int capacity) {
		// Unlike initialize, the column names stay as they were.
		this.capacity = capacity;
		this.current = new Page();
		this.stored.clear();
	}
}
