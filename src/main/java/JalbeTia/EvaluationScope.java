package JalbeTia;

/**
 * The scope a client-side function is evaluated in; the functions the driver holds need nothing from it.
 */
public interface EvaluationScope {
}
