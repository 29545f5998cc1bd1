/*
 * Wraps one physical JDBC connection for a connection pool. getConnection hands out a single,
 * lazily created logical connection over it, and listeners registered here are notified through
 * fireConnectionEvent. close shuts the logical connection before the physical one, clears both
 * references and drops all listeners. Adding or removing a statement event listener throws
 * UnsupportedOperationException.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.SqlExceptions;
import JalbeTia.LogicalConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Google BigQuery PooledConnection adaptor.
 *
 * <p>Provides a default PooledConnection surface for integration with Java connection pooling.
 */
public class GoogleBigQueryPooledConnection implements PooledConnection {

    //
    // Instance Variables ...
    //
    private final Vector<ConnectionEventListener> connectionListeners = new Vector();
    private Connection physicalConnection;
    private Connection logicalConnection;

    GoogleBigQueryPooledConnection(Connection connection)
            throws SQLException {
        this.physicalConnection = connection;
        this.logicalConnection = null;
    }

    // Java Connection provider
    public Connection getConnection() throws SQLException {
        // With no physical connection, registered listeners receive an error event (id 2) before
        // the logical connection is looked up.
        if (null == physicalConnection)
            this.fireConnectionEvent(2, new Exception("Invalid physical connection."));
        // The logical connection is created once and reused, so repeated calls return the same
        // object until close resets it.
        if (null == logicalConnection)
            logicalConnection = new LogicalConnection(physicalConnection, this);
        return logicalConnection;
    }
    // Java Pooled Connection provider

    public void addConnectionEventListener(ConnectionEventListener connlistener) {
        synchronized (connectionListeners) {
            connectionListeners.add(connlistener);
        }
    }

    // Java Pooled Connection provider
    public void close() throws SQLException {
        // Closes the logical wrapper before the physical connection, then nulls both, so a later
        // getConnection sees no physical connection.
        synchronized (this) {
            if (null != logicalConnection)
                logicalConnection.close();
            logicalConnection = null;
            if (null != physicalConnection)
                physicalConnection.close();
            physicalConnection = null;
        }
        synchronized (connectionListeners) {
            connectionListeners.clear();
        }
    }
    // Java Pooled Connection provider

    public void removeConnectionEventListener(ConnectionEventListener connlistener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(connlistener);
        }
    }

    // Java Pooled Connection provider
    public void addStatementEventListener(StatementEventListener stmtlistener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    // Java Pooled Connection provider

    public void removeStatementEventListener(StatementEventListener stmtlistener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // Generate event: 1 = connection closed, 2 = connection error
    public void fireConnectionEvent(int eventid, Exception ex) {
        synchronized (connectionListeners) {
            // The listener lock is held for the whole loop, so add, remove and clear wait until
            // delivery ends; null entries are skipped and each listener gets a fresh event.
            for (int n = 0; n < connectionListeners.size(); n++) {
                ConnectionEventListener listener = connectionListeners.elementAt(n);
                if (null != listener) {
                    ConnectionEvent ce = new ConnectionEvent(this, SqlExceptions.wrap(ex));
                    // Id 1 reports a close and id 2 an error; any other id builds events but
                    // notifies no listener.
                    switch (eventid) {
                        case 1:
                            listener.connectionClosed(ce);
                            break;
                        case 2:
                            listener.connectionErrorOccurred(ce);
                            break;
                    }
                }
            }
        }
    }
}
