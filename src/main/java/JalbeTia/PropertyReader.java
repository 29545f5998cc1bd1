/*
 * Row r occupies indices r*19 to r*19+18. A 38-string table holds two rows: after row 1, next()
 * finds (1+1)*19 = 38 not below the length and returns false.
 */
package JalbeTia;

/**
 * A cursor over a property table of 19-string rows: next() moves to the next row, get(col) reads a
 * column of it (0 name, 3 default, 4 choices, 5 description, 6 required, 8 visible, 16 basic).
 */
public class PropertyReader {
	private static final int WIDTH = 19;
	private final String[] table;
	private int row = -1;

	public PropertyReader(String[] table) {
		this.table = table;
	}

	public boolean next() {
		if ((row + 1) * WIDTH >= table.length) {
			return false;
		}
		row++;
		return true;
	}

	public String get(int col) {
		// Calling get before a successful next() reads a negative index and throws.
		return table[row * WIDTH + col];
	}

	/** True for the rows marked RequiredBasic or UnrequiredBasic, the ones a user sets first. */
	public boolean isBasic() {
		return get(16).endsWith("Basic");
	}
}
