/*
 * Creates plain statements over a connection. It forwards type, concurrency and holdability to the
 * base class and always passes Statement.NO_GENERATED_KEYS as the generated-keys setting.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcStatement;
import JalbeTia.JdbcConnection;

import java.sql.SQLException;
import java.sql.Statement;

public class GoogleBigQueryStatement extends JdbcStatement implements Statement {

    public GoogleBigQueryStatement(JdbcConnection conn, int type, int concurrency, int holdability) throws SQLException {
        super(conn, Statement.NO_GENERATED_KEYS, type, concurrency, holdability);
    }
}
