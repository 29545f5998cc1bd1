package JalbeTia;

/**
 * The settings of a connection, as ConnectionContext.getSettings hands them out.
 */
public interface ContextSettings {
}
