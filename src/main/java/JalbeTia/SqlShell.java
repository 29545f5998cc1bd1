/*
 * A line-based SQL console over JDBC: run reads a connection string, opens one Connection and then
 * runs each further line as its own Statement until input ends or a line reads quit or exit.
 * setInput must be called before run, because run wraps whatever input holds.
 */
package JalbeTia;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * The SQL console: the first line read is the connection string, each line after it is one SQL
 * statement. Rows print as a table, an update as its count; an error prints and the console goes on.
 * It ends at the end of its input or at "quit".
 */
public class SqlShell {
	private Reader input;
	private PrintStream out = System.out;

	public void setInput(Reader input) {
		this.input = input;
	}

	public void run() throws Exception {
		BufferedReader reader = new BufferedReader(this.input);
		out.print("Connection string: ");
		String url = readLine(reader);
		if (url == null) {
			return;
		}
		// A URL that lacks the jdbc: scheme (checked ignoring case) gets the driver prefix, so abc
		// becomes jdbc:googlebigquery:abc.
		if (!url.toLowerCase().startsWith("jdbc:")) {
			url = "jdbc:googlebigquery:" + url;
		}
		try (Connection conn = DriverManager.getConnection(url)) {
			while (true) {
				out.print("SQL> ");
				String sql = readLine(reader);
				if (sql == null || sql.equalsIgnoreCase("quit") || sql.equalsIgnoreCase("exit")) {
					break;
				}
				// Only one trailing semicolon is removed, after trimming; a line of just ";"
				// becomes empty and is skipped.
				if (sql.endsWith(";")) {
					sql = sql.substring(0, sql.length() - 1);
				}
				if (sql.trim().length() == 0) {
					continue;
				}
				// Execute returning true means a result set to print; otherwise the update count
				// is shown.
				try (Statement stmt = conn.createStatement()) {
					if (stmt.execute(sql)) {
						printRows(stmt.getResultSet());
					} else {
						out.println(stmt.getUpdateCount() + " row(s) affected");
					}
				} catch (Exception e) {
					// A failing statement prints only its message, and the loop goes on with the
					// same connection.
					out.println("Error: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Null marks end of input and is passed on so the caller can stop; any other line is trimmed.
	 */
	private static String readLine(BufferedReader reader) throws Exception {
		String line = reader.readLine();
		return line == null ? null : line.trim();
	}

	/**
	 * Prints a header of column labels, then one line per row of getString values (a SQL NULL
	 * prints as null), then the row count.
	 */
	private void printRows(ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? " | " : "").append(md.getColumnLabel(i));
		}
		out.println(sb);
		int rows = 0;
		while (rs.next()) {
			sb.setLength(0);
			for (int i = 1; i <= n; i++) {
				sb.append(i > 1 ? " | " : "").append(rs.getString(i));
			}
			out.println(sb);
			rows++;
		}
		out.println(rows + " row(s)");
	}
}
