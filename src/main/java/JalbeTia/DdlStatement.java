/*
 * Carries a DDL statement's type and target table to whatever runs it. getTableRef returns the
 * table given at construction, and the argument list that later holds the column definitions
 * starts empty.
 */
package JalbeTia;

/**
 * CREATE TABLE t (c type, ...), ALTER TABLE t ADD [COLUMN] c type, DROP TABLE t; the columns are the
 * statement's arguments (ColumnDefinition).
 */
public class DdlStatement extends BaseStatement {
	private final SchemaMapping table;

	public DdlStatement(StatementType type, SchemaMapping table) {
		super(type, new ArgumentList<ArgumentType>(), false, false, false);
		this.table = table;
	}

	@Override
	public SchemaMapping getTableRef() {
		return this.table;
	}
}
