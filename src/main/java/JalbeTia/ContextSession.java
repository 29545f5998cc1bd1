package JalbeTia;

/**
 * The session of a connection, as ConnectionContext.getSession hands it out.
 */
public interface ContextSession {
}
