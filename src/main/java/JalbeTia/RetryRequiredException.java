/*
 * Marks a BigQueryException as retryable, so the same request can be sent again. It can keep the
 * underlying cause.
 */
package JalbeTia;

/**
 * A failure that goes away when the same request is sent again, such as a rate limit or a server
 * that is briefly unavailable.
 */
public class RetryRequiredException extends BigQueryException {

	public RetryRequiredException(String code, String message) {
		super(code, message);
	}

	public RetryRequiredException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
