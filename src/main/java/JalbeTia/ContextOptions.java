package JalbeTia;

/**
 * The options of a connection, as ConnectionContext.getOptions hands them out.
 */
public interface ContextOptions {
}
