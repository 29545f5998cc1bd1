/*
 * Holds one fixed-type schema node: a name and a byte size set once at construction, plus a
 * namespace and aliases that callers fill in afterwards.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro fixed: a named byte string of a fixed size.
 */
public class FixedSchema extends TableSchema {
	public String name;
	public String namespace;
	public final int size;
	public List<String> aliases = new ArrayList<String>();

	public FixedSchema(String name, int size) {
		super("fixed");
		this.name = name;
		this.size = size;
	}
}
