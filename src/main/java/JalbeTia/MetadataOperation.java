/*
 * Adapts metadata enumeration to the command interface, so a metadata operation runs wherever a
 * ClientCommand does.
 */
package JalbeTia;

/**
 * An operation that enumerates metadata (projects, datasets, tables) into output rows.
 */
public interface MetadataOperation extends ClientCommand {
	void enumerate(BigQueryClient context) throws BigQueryException;

	/**
	 * Running the command simply enumerates; implementers override only enumerate.
	 */
	default void execute(BigQueryClient context) throws BigQueryException {
		enumerate(context);
	}
}
