/*
 * Stores the four facts every schema entry shares. They are fixed at construction and read back
 * through getters, while concrete subclasses add the element's own data and answer isComplex.
 */
package JalbeTia;

/**
 * Dictionary entry of an EDI element: its name, its type, whether it may be left out, and how
 * often it may repeat.
 */
public abstract class SchemaElement {
	private final String name;
	private final String typeName;
	private final boolean optional;
	/**
	 * Stored as given; no range is checked here.
	 */
	private final int maxRepeats;

	protected SchemaElement(String name, String typeName, boolean optional, int maxRepeats) {
		this.name = name;
		this.typeName = typeName;
		this.optional = optional;
		this.maxRepeats = maxRepeats;
	}

	public String getName() {
		return this.name;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public boolean isOptional() {
		return this.optional;
	}

	public int getMaxRepeats() {
		return this.maxRepeats;
	}

	public abstract boolean isComplex();
}
