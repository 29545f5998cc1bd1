package JalbeTia;

/**
 * The state a ConnectionRegistry keeps for its connection.
 */
interface ConnectionState {
}
