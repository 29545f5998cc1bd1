package JalbeTia;

import java.util.HashMap;

/**
 * Exactly one of descriptor and sourceDescriptor is non-null, depending on which constructor was
 * used.
 */
class TableSchemaInfo implements ResourceHandle {
	public final String name;
	public final HashMap fieldMap;
	public final int[] indexes;
	public final int[] types;
	public final boolean[] nullable;
	public final int[] sizes;
	public final TableSchema descriptor;
	public final String location;
	public final ArrowSchemaData sourceDescriptor;

	@Override
	public void close() throws Exception {
	}

	TableSchemaInfo(String name, HashMap fieldMap, ReadOptions values, TableSchema desc, String location) {
		this.name = name;
		this.fieldMap = fieldMap;
		this.indexes = values.getIndexes();
		this.types = values.getTypes();
		this.nullable = values.getNullable();
		this.sizes = values.getSizes();
		this.descriptor = desc;
		this.sourceDescriptor = null;
		this.location = location;
	}

	TableSchemaInfo(String name, HashMap fieldMap, ReadOptions values, ArrowSchemaData desc, String location) {
		this.name = name;
		this.fieldMap = fieldMap;
		this.indexes = values.getIndexes();
		this.types = values.getTypes();
		this.nullable = values.getNullable();
		this.sizes = values.getSizes();
		this.descriptor = null;
		this.sourceDescriptor = desc;
		this.location = location;
	}
}
