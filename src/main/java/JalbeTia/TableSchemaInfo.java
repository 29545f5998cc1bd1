/*
 * Describes a table schema: its name, a field map, per-column indexes, types, nullability and
 * sizes taken from ReadOptions at construction, a location, and either an Avro-style or an Arrow
 * schema object. close does nothing.
 */
package JalbeTia;

import java.util.HashMap;

/**
 * Exactly one of avroSchema and arrowSchema is non-null, depending on which constructor was
 * used.
 */
class TableSchemaInfo implements ResourceHandle {
	public final String name;
	public final HashMap fieldMap;
	public final int[] indexes;
	public final int[] types;
	public final boolean[] nullable;
	public final int[] sizes;
	public final TableSchema avroSchema;
	public final String location;
	public final ArrowSchemaData arrowSchema;

	@Override
	public void close() throws Exception {
	}

	/**
	 * TableSchema variant; arrowSchema is left null.
	 */
	TableSchemaInfo(String name, HashMap fieldMap, ReadOptions layout, TableSchema schema, String location) {
		this.name = name;
		this.fieldMap = fieldMap;
		this.indexes = layout.getIndexes();
		this.types = layout.getTypes();
		this.nullable = layout.getNullable();
		this.sizes = layout.getSizes();
		this.avroSchema = schema;
		this.arrowSchema = null;
		this.location = location;
	}

	/**
	 * ArrowSchemaData variant; avroSchema is left null.
	 */
	TableSchemaInfo(String name, HashMap fieldMap, ReadOptions layout, ArrowSchemaData schema, String location) {
		this.name = name;
		this.fieldMap = fieldMap;
		this.indexes = layout.getIndexes();
		this.types = layout.getTypes();
		this.nullable = layout.getNullable();
		this.sizes = layout.getSizes();
		this.avroSchema = null;
		this.arrowSchema = schema;
		this.location = location;
	}
}
