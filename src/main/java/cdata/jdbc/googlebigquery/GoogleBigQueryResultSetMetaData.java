/*
 * Supplies result column metadata by passing the connection, per-column schema array and overall
 * result schema unchanged to the inherited base class; the package-private constructor limits
 * creation to this package.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.ColumnSchema;
import JalbeTia.JdbcResultSetMetaData;
import JalbeTia.ResultSchema;
import JalbeTia.JdbcConnection;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class GoogleBigQueryResultSetMetaData extends JdbcResultSetMetaData implements ResultSetMetaData {

    GoogleBigQueryResultSetMetaData(
            JdbcConnection connection, ColumnSchema[] columnSchema, ResultSchema resultSchema)
            throws SQLException {
        super(connection, columnSchema, resultSchema);
    }
}
