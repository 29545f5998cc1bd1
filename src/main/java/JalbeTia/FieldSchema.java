/*
 * A changeable description of one Avro record field. Only the name is fixed; precision and scale
 * go with a decimal logical type, and aliases start empty.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of an Avro record: its type and logical type (with a decimal's precision and scale).
 */
public class FieldSchema {
	public final String name;
	public String doc;
	public TableSchema type;
	public LogicalType logicalType;
	public int precision;
	public int scale;
	public String defaultValue;
	public String order;
	public List<String> aliases = new ArrayList<String>();

	public FieldSchema(String name) {
		this.name = name;
	}
}
