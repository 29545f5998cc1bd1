package cdata.jdbc.googlebigquery;

import JalbeTia.ColumnSchema;
import JalbeTia.TempTableData;
import JalbeTia.ResultData;
import JalbeTia.JdbcClassFactory;
import JalbeTia.QueryParameter;
import JalbeTia.ResultSchema;
import JalbeTia.CallableParameterList;
import JalbeTia.JdbcConnection;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Creates the Google BigQuery implementations of the JDBC classes.
 */
public class GoogleBigQueryJDBCClassFactory implements JdbcClassFactory {

    /**
     * Each factory method builds a new wrapper around the given connection on every call; nothing
     * is cached or reused.
     */
    public Statement createStatement(
            JdbcConnection connection, int type, int concurrency, int holdability) throws SQLException {

        return new GoogleBigQueryStatement(connection, type, concurrency, holdability);
    }

    public PreparedStatement createPreparedStatement(
            String sql,
            JdbcConnection connection,
            int type,
            int concurrency,
            int holdability,
            int maxRows)
            throws SQLException {

        return new GoogleBigQueryPreparedStatement(
                sql, connection, type, concurrency, holdability, maxRows);
    }

    /*
     * Return a new ResultSet
     */
    public ResultSet createResultSet(ResultData plan, JdbcConnection connection)
            throws SQLException {

        // Statement results use the ordinary result set, and createSPResultSet below builds the
        // stored-procedure variant from the same ResultData type.
        return new GoogleBigQueryResultSet(plan, connection);
    }

    /*
     * Return a new Store Procedure ResultSet
     */
    public ResultSet createSPResultSet(ResultData plan, JdbcConnection connection)
            throws SQLException {

        return new GoogleBigQuerySPResultSet(plan, connection);
    }

    public CallableStatement createCallableStatement(
            String sql, JdbcConnection connection, int type, int concurrency, int holdability)
            throws SQLException {
        return new GoogleBigQueryCallableStatement(sql, connection, type, concurrency, holdability);
    }

    /**
     * A new metadata object is made per call, but the product and version values it reports are
     * constants.
     */
    public DatabaseMetaData createDatabaseMetaData(JdbcConnection connection)
            throws SQLException {
        return new GoogleBigQueryDatabaseMetaData(connection);
    }

    /**
     * Column and result schemas pass through unchanged; the metadata object reads them rather than
     * building its own.
     */
    public ResultSetMetaData createResultSetMetaData(
            JdbcConnection connection, ColumnSchema[] columnSchema, ResultSchema resultSchema)
            throws SQLException {
        return new GoogleBigQueryResultSetMetaData(connection, columnSchema, resultSchema);
    }

    /**
     * Prepared and callable parameter metadata come from different inputs: here a query parameter
     * list plus a temp table, below a callable parameter list.
     */
    public ParameterMetaData createPreparedParameterMetaData(
            List<QueryParameter> parameterList, TempTableData tempTable)
            throws SQLException {
        return new GoogleBigQueryPreparedParameterMetaData(parameterList, tempTable);
    }

    public ParameterMetaData createCallableParameterMetaData(
            CallableParameterList parameterList)
            throws SQLException {
        return new GoogleBigQueryCallableParameterMetaData(parameterList);
    }
}
