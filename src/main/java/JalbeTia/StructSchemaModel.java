/*
 * Reads an Arrow flatbuffer message, rejecting anything without a Schema header, then appends each
 * top-level field descriptor, in order, to the inherited fields list.
 */
package JalbeTia;

import org.apache.arrow.flatbuf.MessageHeader;
import org.apache.arrow.flatbuf.Schema;

/**
 * The schema of a record batch stream: a struct of its top-level fields, read from a schema message.
 */
public class StructSchemaModel extends SchemaModel {

	public StructSchemaModel(SchemaSource source) throws BigQueryException {
		if (source.message.headerType() != MessageHeader.Schema)
			throw new BigQueryException("Arrow", "The message is not an Arrow schema.");
		Schema schema = (Schema) source.message.header(new Schema());
		for (int i = 0; i < schema.fieldsLength(); i++)
			fields.add(schema.fields(i));
	}
}
