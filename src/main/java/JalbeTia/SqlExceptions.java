/*
 * Converts exceptions for JDBC callers, keeping the original as the cause when it has to wrap.
 */
package JalbeTia;

import java.sql.SQLException;

/**
 * Turns any exception into an SQLException; null stays null.
 */
public class SqlExceptions {

	public static SQLException wrap(Exception ex) {
		// An SQLException is returned as the same instance, not rewrapped, and the cast turns null
		// into null.
		if (ex == null || ex instanceof SQLException) {
			return (SQLException)ex;
		}
		return new SQLException(StringUtils.getErrorMessage(ex), ex);
	}
}
