/*
 * Holds a column's name and type text exactly as written in CREATE TABLE or ALTER TABLE ADD;
 * neither is checked here.
 */
package JalbeTia;

/**
 * A column of CREATE TABLE or ALTER TABLE ADD: its name and type as written.
 */
public class ColumnDefinition implements ArgumentType {
	private final String name;
	private final String typeName;

	public ColumnDefinition(String name, String typeName) {
		this.name = name;
		this.typeName = typeName;
	}

	public String getName() {
		return this.name;
	}

	public String getTypeName() {
		return this.typeName;
	}
}
