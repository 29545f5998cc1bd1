/*
 * Names switches that ConnectionProperties4.isEnabled reads as boolean settings of the same name.
 */
package JalbeTia;

/**
 * A switch of the live connection, on when the connection's setting of the same name is true.
 */
public enum ConnectionOption {
	ClientPagingMode
}
