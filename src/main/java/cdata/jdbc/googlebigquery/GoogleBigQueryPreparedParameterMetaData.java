/*
 * Gives prepared statements a ParameterMetaData by passing the parameter list and temp table data
 * unchanged to the inherited base class, adding no behaviour of its own.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.JdbcParameterMetaData;
import JalbeTia.TempTableData;
import JalbeTia.QueryParameter;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

public class GoogleBigQueryPreparedParameterMetaData extends JdbcParameterMetaData implements ParameterMetaData {

    public GoogleBigQueryPreparedParameterMetaData(
            List<QueryParameter> parameterList, TempTableData temptable)
            throws SQLException {
        super(parameterList, temptable);
    }
}
