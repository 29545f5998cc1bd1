package JalbeTia;

import java.util.Hashtable;

/**
 * Writes the MERGE of a bulk UPDATE or DELETE as BigQuery standard SQL, its tables completed with
 * the default project and dataset.
 */
public class MergeSqlBuilder extends SqlExpressionWriter {
	private Hashtable<String, TempTableData> tempTables;
	private ConnectionSchemaProvider schemaProvider;
	private String sql;

	public MergeSqlBuilder(TypeNameMapper mapper) {
		super(mapper);
	}

	public void setTempTables(Hashtable<String, TempTableData> tempTables) {
		this.tempTables = tempTables;
	}

	public void setSchemaProvider(ConnectionSchemaProvider schemaProvider) {
		this.schemaProvider = schemaProvider;
	}

	public void write(MergeStatement merge) throws Exception {
		this.sql = writeStatement(merge);
	}

	public String toSql() {
		return sql;
	}
}
