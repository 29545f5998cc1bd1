/*
 * Builds a BigQueryException with a code and a formatted message.
 */
package JalbeTia;

import java.text.MessageFormat;

/**
 * Builds a driver error from a message format whose {0}, {1}... take the arguments.
 */
public class ErrorFactory {

	public static BigQueryException create(String code, String format, Object... args) {
		// Apostrophes are doubled so that MessageFormat prints them: "Can't open {0}" with x gives
		// "Can't open x", whereas a lone quote would stop {0} from being filled. With no arguments
		// the format is returned untouched.
		String message = args == null || args.length == 0 ? format : MessageFormat.format(format.replace("'", "''"), args);
		return new BigQueryException(code, message);
	}
}
