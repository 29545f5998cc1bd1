/*
 * Plain constants with no fields or methods; the declaration order fixes each constant's ordinal.
 */
package JalbeTia;

/**
 * The kind of a parsed SQL statement. GETDELETED is the read of a table's deleted rows, an operation
 * the SQL parser makes no statement for.
 */
public enum StatementType {
	SELECT, INSERT, UPDATE, DELETE, MERGE, CREATE_TABLE, ALTER_TABLE, DROP_TABLE, RENAME_TABLE, EXEC, GETDELETED
}
