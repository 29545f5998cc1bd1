package JalbeTia;

/**
 * Parameters a CipherEngine is set up with.
 */
public class CipherParams {
}
