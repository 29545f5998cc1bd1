package JalbeTia;

/**
 * The session a CryptoProvider is connected with.
 */
public class CryptoSession {
}
