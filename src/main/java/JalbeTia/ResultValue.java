package JalbeTia;

/**
 * A cached result (ResultCache).
 */
public interface ResultValue {
}
