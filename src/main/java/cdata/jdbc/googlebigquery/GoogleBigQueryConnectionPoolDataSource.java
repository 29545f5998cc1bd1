/*
 * Implements ConnectionPoolDataSource by opening a new driver connection on every request and
 * wrapping it as a pooled connection; it keeps no pool itself. Both getPooledConnection forms go
 * through open. The second form first merges the user and password into a copy of the stored
 * properties. The URL and the base properties are fixed at construction.
 */
package cdata.jdbc.googlebigquery;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * The creator of pooled connections: it connects through GoogleBigQueryDriver with the URL and
 * properties it was given and hands the connection to a GoogleBigQueryPooledConnection.
 */
public class GoogleBigQueryConnectionPoolDataSource implements ConnectionPoolDataSource {

    private final String url;
    private final Properties info;
    private PrintWriter logWriter;
    private int loginTimeout;

    public GoogleBigQueryConnectionPoolDataSource(String url, Properties info) {
        this.url = url;
        // A null info becomes an empty Properties, so open and the putAll copy never see null.
        this.info = info == null ? new Properties() : info;
    }

    public PooledConnection getPooledConnection() throws SQLException {
        return open(this.info);
    }

    /** As DriverManager does, the user and password join the properties. */
    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        // Copying keeps info untouched, so credentials given in one call never reach later calls.
        // A null user or password leaves any value already in info in place.
        Properties props = new Properties();
        props.putAll(this.info);
        if (user != null) {
            props.put("user", user);
        }
        if (password != null) {
            props.put("password", password);
        }
        return open(props);
    }

    private PooledConnection open(Properties props) throws SQLException {
        // A fresh driver instance connects each time. Under the JDBC Driver contract, connect
        // answers null for a URL it does not accept.
        Connection conn = new GoogleBigQueryDriver().connect(this.url, props);
        // That null becomes an SQLException here, so callers get an error rather than a null
        // PooledConnection.
        if (conn == null) {
            throw new SQLException("The URL is not a Google BigQuery URL: " + this.url);
        }
        return new GoogleBigQueryPooledConnection(conn);
    }

    public PrintWriter getLogWriter() throws SQLException {
        return this.logWriter;
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        this.logWriter = out;
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        this.loginTimeout = seconds;
    }

    public int getLoginTimeout() throws SQLException {
        return this.loginTimeout;
    }

    /**
     * The JDBC contract allows this exception when no java.util.logging parent logger is offered.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
