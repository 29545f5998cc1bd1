/*
 * Turns a MergeStatement into SQL text through the inherited writeStatement. Call write first;
 * toSql then returns the text it stored.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Writes the MERGE of a bulk UPDATE or DELETE as BigQuery standard SQL, its tables completed with
 * the default project and dataset.
 */
public class MergeSqlBuilder extends SqlExpressionWriter {
	/**
	 * Null until write has run.
	 */
	private String sql;

	public MergeSqlBuilder(TypeNameMapper mapper) {
		super(mapper);
	}

	/** The MERGE names its tables itself: the temp tables and the schema provider are not kept. */
	public void setTempTables(Hashtable<String, TempTableData> tempTables) {
	}

	public void setSchemaProvider(ConnectionSchemaProvider schemaProvider) {
	}

	public void write(MergeStatement merge) throws Exception {
		// The SQL is built once and kept here; a second write replaces it.
		this.sql = writeStatement(merge);
	}

	/**
	 * Returns null if write has not been called.
	 */
	public String toSql() {
		return sql;
	}
}
