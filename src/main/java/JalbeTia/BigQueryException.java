/*
 * An Exception that also carries a source code, read with getCode, such as the "BigQuery" or
 * "GoogleBigQuery" the writers pass; the code is fixed at construction.
 */
package JalbeTia;

/**
 * The driver's error: the code of its source (such as "GoogleBigQuery"), a message, and the cause
 * where there is one.
 */
public class BigQueryException extends Exception {
	private final String code;

	public BigQueryException(String code, String message) {
		super(message);
		this.code = code;
	}

	public BigQueryException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
