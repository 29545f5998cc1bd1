/*
 * Implementations expose their parsed statement through getStatement, the only member.
 */
package JalbeTia;

/**
 * A command that runs one parsed SQL statement.
 */
public interface QueryCommand {
	SqlStatement getStatement();
}
