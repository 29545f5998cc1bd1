package JalbeTia;

/**
 * A failure of a CipherEngine call.
 */
public class CipherException extends Exception {
}
