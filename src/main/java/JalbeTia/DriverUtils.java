/*
 * Static helpers for the driver: a URL's remainder passes through as the connection string, with
 * null turned into an empty string, and error messages are wrapped as plain SQLExceptions.
 */
package JalbeTia;

import java.sql.SQLException;

/**
 * Helpers of the JDBC driver class: the connection string of a URL, and its errors.
 */
public class DriverUtils {

	protected DriverUtils() {
	}

	/** The connection string that the part of a URL after its prefix stands for: that part itself. */
	public static String resolveConnectionString(String urlRemainder) {
		return urlRemainder == null ? "" : urlRemainder;
	}

	public static SQLException createSQLException(String message) {
		return new SQLException(message);
	}
}
