/*
 * Checked exception for crypto failures; the two-argument form keeps the underlying library
 * exception as its cause.
 */
package JalbeTia;

/**
 * A failure of a CryptoProvider operation: a bad key, algorithm or input.
 */
public class CryptoException extends Exception {
	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
