/*
 * Exposes query results as a JDBC ResultSet by handing the result data and owning connection
 * straight to the inherited base class, with no added behaviour.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcResultSet;
import JalbeTia.ResultData;
import JalbeTia.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GoogleBigQueryResultSet extends JdbcResultSet implements ResultSet {

    GoogleBigQueryResultSet(ResultData resultset, JdbcConnection connection)
            throws SQLException {
        super(resultset, connection);
    }
}
