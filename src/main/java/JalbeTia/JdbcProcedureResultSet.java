package JalbeTia;

import java.sql.SQLException;

/**
 * The result set of a stored procedure call; it reads like any other result.
 */
public class JdbcProcedureResultSet extends JdbcResultSet {

	public JdbcProcedureResultSet(ResultData data, JdbcConnection connection) throws SQLException {
		super(data, connection);
	}
}
