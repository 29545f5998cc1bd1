/*
 * Answers the product name, product version and driver version queries of a JDBC DatabaseMetaData
 * with fixed values, and leaves other metadata queries to the inherited base class built on the
 * given connection.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcConnection;
import JalbeTia.JdbcDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * DatabaseMetaData is the object that describes an external data source.
 */
public class GoogleBigQueryDatabaseMetaData extends JdbcDatabaseMetaData implements DatabaseMetaData {

    public GoogleBigQueryDatabaseMetaData(JdbcConnection connection) {
        super(connection);
    }

    public String getDatabaseProductName() throws SQLException {
        return "Acme JDBC Driver for Google BigQuery 2023";
    }

    public String getDatabaseProductVersion() throws SQLException {
        return "23.0.8770";
    }

    public int getDriverMajorVersion() {
        return 23;
    }

    /**
     * The minor version is zero, matching the second part of the string that getDriverVersion
     * returns.
     */
    public int getDriverMinorVersion() {
        return 0;
    }

    public String getDriverVersion() throws SQLException {
        return "23.0.8770.0";
    }

}
