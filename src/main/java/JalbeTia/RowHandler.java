package JalbeTia;

/**
 * Callback for rows; EmptyHandler is the one that does nothing.
 */
interface RowHandler {
}
