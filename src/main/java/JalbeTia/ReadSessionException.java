/*
 * Carries a code and message up as a BigQueryException, so callers that catch that type also catch
 * this one.
 */
package JalbeTia;

/**
 * A Storage API read session that can no longer be read (expired or gone).
 */
public class ReadSessionException extends BigQueryException {

	public ReadSessionException(String code, String message) {
		super(code, message);
	}
}
