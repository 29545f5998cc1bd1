package JalbeTia;

import java.util.ArrayList;

/**
 * Predicates that could not be pushed to a table (aggregates), kept for the client-side pass.
 */
public class ConditionCollector extends ArrayList<Predicate> {
}
