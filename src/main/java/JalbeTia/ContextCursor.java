package JalbeTia;

/**
 * The open cursor of a connection, as ConnectionContext.getCursor hands it out.
 */
public interface ContextCursor {
}
