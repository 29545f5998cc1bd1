/*
 * Describes a map schema by holding the schema of its values; the type name passed to the parent
 * is "map".
 */
package JalbeTia;

/**
 * An Avro map of string keys to values of one schema.
 */
public class MapSchema extends TableSchema {
	/**
	 * Every value in the map uses this one schema; keys are always strings.
	 */
	public final TableSchema values;

	public MapSchema(TableSchema values) {
		super("map");
		this.values = values;
	}
}
