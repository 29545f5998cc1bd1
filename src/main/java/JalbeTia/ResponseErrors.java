package JalbeTia;

/**
 * Errors about an HTTP response; the same factory as ErrorFactory.
 */
public class ResponseErrors extends ErrorFactory {
}
