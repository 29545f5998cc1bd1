/*
 * Describes an Avro record type, tagged "record" through TableSchema. Its metadata fields are
 * public and can be changed, and its alias and field lists start empty, not null.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro record: its name, namespace, doc, aliases and fields.
 */
public class RecordSchema extends TableSchema {
	public String name;
	public String namespace;
	public String doc;
	public List<String> aliases = new ArrayList<String>();
	public List<FieldSchema> fields = new ArrayList<FieldSchema>();

	public RecordSchema(String name) {
		super("record");
		this.name = name;
	}
}
