/*
 * Base node of a parsed Avro schema that keeps only the type name. create builds a plain node for
 * any name, whatever JSON kind it was written as. Subclasses such as UnionSchema add the members
 * of container kinds.
 */
package JalbeTia;

/**
 * A node of an Avro schema (as a Storage API session gives it, read by SchemaParser): a primitive
 * type by its name, or one of the named and container kinds (record, enum, fixed, map, array,
 * union), which are subclasses.
 */
public class TableSchema {
	/** The Avro type name: null, boolean, int, long, float, double, bytes, string, record, ... */
	public final String typeName;

	protected TableSchema(String typeName) {
		this.typeName = typeName;
	}

	/** The schema of a type name; the JSON node kind it was written as is not needed to tell primitives apart. */
	public static TableSchema create(String typeName, NodeType kind) {
		return new TableSchema(typeName);
	}
}
