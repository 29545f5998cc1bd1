/*
 * Binds each wrapped provider connection to its own new GoogleBigQueryJDBCClassFactory, so the
 * objects the base connection creates are this driver's classes. No factory is shared between
 * connections.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcConnection;
import JalbeTia.ProviderConnection;

import java.sql.Connection;

/**
 * The Connection the driver returns: a JdbcConnection over the provider connection that makes its
 * statements, result sets and metadata through GoogleBigQueryJDBCClassFactory.
 */
public class GoogleBigQueryConnection extends JdbcConnection implements Connection {

    public GoogleBigQueryConnection(ProviderConnection connection) {
        super(connection, new GoogleBigQueryJDBCClassFactory());
    }
}
