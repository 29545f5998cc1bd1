package JalbeTia;

/**
 * The handler of a connection's events, as ConnectionContext.getHandler hands it out.
 */
public interface ContextHandler {
}
