package JalbeTia;

/**
 * A join or search condition as the DML code builds one; every Predicate is a Condition.
 */
public interface Condition {
}
