/*
 * Exposes a prepared call's parameters through the standard ParameterMetaData interface. Every
 * answer comes from JdbcParameterMetaData, and the constructor passes on any SQLException the base
 * throws.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.CallableParameterList;
import JalbeTia.JdbcParameterMetaData;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Parameter metadata for callable statements; the callable parameter list goes to the base, with no
 * temp table.
 */
public class GoogleBigQueryCallableParameterMetaData extends JdbcParameterMetaData implements ParameterMetaData {

    public GoogleBigQueryCallableParameterMetaData(CallableParameterList parameterList) throws SQLException {
        super(parameterList, null);
    }
}
