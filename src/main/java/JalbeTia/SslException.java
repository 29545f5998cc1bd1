/*
 * An unchecked exception that carries a numeric error code beside its message, read back through
 * getCode.
 */
package JalbeTia;

/**
 * Coded error of the protocol, message and EDI components (for example 600 for an invalid SASL
 * code, 1022 for a bad repeat index). Unchecked: callers throw it without declaring it.
 */
public class SslException extends RuntimeException {
	private final int code;

	public SslException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
