package JalbeTia;

/**
 * A PropertyRegistry's entry for a registered field.
 */
public class FieldEntry {
	private final FieldDefinition definition;

	public FieldEntry(FieldDefinition definition) {
		this.definition = definition;
	}
}
