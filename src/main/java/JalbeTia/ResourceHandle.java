/*
 * Restates AutoCloseable's close, so a handle can be used in try-with-resources.
 */
package JalbeTia;

/**
 * Something that holds resources until it is closed.
 */
public interface ResourceHandle extends AutoCloseable {
	@Override
	void close() throws Exception;
}
