package JalbeTia;

/**
 * The value of a named property of a connection (ConnectionContext.getProperty).
 */
public interface PropertyValue {
}
