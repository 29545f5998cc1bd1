/*
 * Holds a field name that cannot change after construction.
 */
package JalbeTia;

/**
 * A declared field, known by its name.
 */
public class FieldDefinition {
	private final String name;

	public FieldDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
