/*
 * A single callback that receives each validation error with its location; how errors are stored
 * or acted on is left to the implementation.
 */
package JalbeTia;

/**
 * Receives the errors of an EDI validation: an internal code, the message, the file and path,
 * the 997/999 codes (segment "000", AK3 "8", AK4 such as "1" missing or "12" too many
 * repetitions), and the line with two positions.
 */
public interface ErrorHandler {
	void report(int code, String message, String fileName, String path, String segmentCode, String segmentError, String elementError, int line, int position, int index);
}
