/*
 * Carries no state; the owner passed to the constructor is dropped.
 */
package JalbeTia;

/**
 * The scope a new connection is made in (for an owner, which AbstractConnectionFactory never gives).
 */
public class ConnectionScope {
	public ConnectionScope(Object owner) {
	}
}
