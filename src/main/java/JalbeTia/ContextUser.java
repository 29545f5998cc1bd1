package JalbeTia;

/**
 * A user of a connection (ConnectionContext.getUser, getUsers).
 */
public interface ContextUser {
}
