package JalbeTia;

/**
 * The logger of a connection, as ConnectionContext.getLogger hands it out.
 */
public interface ContextLogger {
}
