/*
 * Presents the data returned by a stored procedure call as a JDBC ResultSet, built on the
 * inherited procedure result set base with no added behaviour.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.ResultData;
import JalbeTia.JdbcProcedureResultSet;
import JalbeTia.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GoogleBigQuerySPResultSet extends JdbcProcedureResultSet implements ResultSet {

    GoogleBigQuerySPResultSet(ResultData resultset, JdbcConnection connection)
            throws SQLException {
        super(resultset, connection);
    }
}
