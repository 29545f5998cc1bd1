/*
 * Only execute must be implemented. The name defaults to the description, which is empty unless
 * overridden, so a command that sets neither has an empty name.
 */
package JalbeTia;

/**
 * An operation that runs against an operation context (BigQueryClient): it reads the context's
 * inputs and writes output rows. MetadataOperation is the same with enumerate as its verb.
 */
public interface ClientCommand {
	void execute(BigQueryClient context) throws BigQueryException;

	default String getDescription() {
		return "";
	}

	default String getName() {
		return getDescription();
	}
}
