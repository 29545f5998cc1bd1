/*
 * Built from a FieldDefinition, and holds no state of its own.
 */
package JalbeTia;

/**
 * A PropertyRegistry's entry for a registered field.
 */
public class FieldEntry {
	public FieldEntry(FieldDefinition definition) {
	}
}
