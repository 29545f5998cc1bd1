package JalbeTia;

/**
 * The kind of a parsed SQL statement.
 */
public enum StatementType {
	SELECT, INSERT, UPDATE, DELETE, MERGE, CREATE_TABLE, ALTER_TABLE, DROP_TABLE, RENAME_TABLE, EXEC
}
