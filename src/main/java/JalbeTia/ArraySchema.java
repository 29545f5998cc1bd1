/*
 * Builds the array schema type and keeps the element schema in items.
 */
package JalbeTia;

/**
 * An Avro array of items of one schema.
 */
public class ArraySchema extends TableSchema {
	public final TableSchema items;

	public ArraySchema(TableSchema items) {
		super("array");
		this.items = items;
	}
}
