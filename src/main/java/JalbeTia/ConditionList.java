package JalbeTia;

import java.util.ArrayList;

/**
 * The inferred relations of one planned column.
 */
public class ConditionList extends ArrayList<ConditionEntry> {
}
