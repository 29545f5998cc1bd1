package JalbeTia;

/**
 * Anything that may stand in a statement's argument list (expressions, parameters, names).
 */
public interface ArgumentType {
}
