/*
 * Lists every key column that sys_tablecolumns reports as one index row named PrimaryKey, unique
 * and primary. It runs SysTablesCommand with columns on under this call's properties, and keeps
 * only the rows whose IsKey reads true.
 */
package JalbeTia;

/**
 * sys_indexes: BigQuery has no indexes; a table's key columns (its primary key, or KeyColumns) are
 * given as its primary index.
 */
public class SysIndexesCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		ConnectionProperties2 props = BaseConnection.getProperties(context, true);
		for (ConnectionProperties2 column : context.execute(new SysTablesCommand(true), props)) {
			// The default here is false, so a column whose IsKey is missing is skipped like one
			// that reads false.
			if (!StringUtils.toBoolean(column.get("IsKey"), false))
				continue;
			context.setOutput("IndexName", "PrimaryKey");
			context.setOutput("ColumnName", column.get("ColumnName"));
			context.setOutput("CatalogName", column.get("CatalogName"));
			context.setOutput("SchemaName", column.get("SchemaName"));
			context.setOutput("TableName", column.get("TableName"));
			context.setOutput("IsUnique", "true");
			context.setOutput("IsPrimary", "true");
			context.setOutput("Type", "0");
			context.setOutput("SortOrder", "A");
			context.pushRow();
		}
	}
}
