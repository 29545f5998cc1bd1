package JalbeTia;

/**
 * The state of a connection, as ConnectionContext.getState hands it out.
 */
public interface ContextState {
}
