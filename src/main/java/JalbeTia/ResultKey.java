package JalbeTia;

/**
 * The key of a cached result (ResultCache).
 */
public interface ResultKey {
}
