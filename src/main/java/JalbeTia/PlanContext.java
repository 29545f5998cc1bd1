package JalbeTia;

/**
 * The planning scope a caller hands through WhereClauseBuilder to its plan store.
 */
public interface PlanContext {
}
