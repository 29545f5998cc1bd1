/*
 * Gives the driver its own CallableStatement class. Parsing of the call text, parameter binding
 * and execution all happen in JdbcCallableStatement, with the type, concurrency and holdability
 * passed to prepareCall.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcCallableStatement;
import JalbeTia.JdbcConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * The CallableStatement of prepareCall; the SQL text and all options go straight to
 * JdbcCallableStatement.
 */
public class GoogleBigQueryCallableStatement extends JdbcCallableStatement implements CallableStatement {

    public GoogleBigQueryCallableStatement(
            String sql, JdbcConnection connection, int type, int concurrency, int holdability)
            throws SQLException {
        super(sql, connection, type, concurrency, holdability);
    }
}
