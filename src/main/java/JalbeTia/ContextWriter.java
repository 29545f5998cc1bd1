package JalbeTia;

/**
 * A writer of a connection's changes, made by ConnectionContext.createWriter.
 */
public interface ContextWriter {
}
