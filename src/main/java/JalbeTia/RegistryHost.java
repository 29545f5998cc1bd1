/*
 * Tells a JobRegistry whether its endpoint acts as the server or the client.
 */
package JalbeTia;

/**
 * The endpoint a JobRegistry belongs to; a server and a client swap the id limits.
 */
interface RegistryHost {
	boolean isServer();
}
