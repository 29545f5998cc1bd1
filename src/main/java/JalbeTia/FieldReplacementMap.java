package JalbeTia;

import java.util.HashMap;

/**
 * Columns of other tables and the equal column of the table a condition is pushed to.
 */
public class FieldReplacementMap extends HashMap<SchemaField, SchemaField> {
}
