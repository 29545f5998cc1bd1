package JalbeTia;

/**
 * A reader of a connection's results, made by ConnectionContext.createReader.
 */
public interface ContextReader {
}
