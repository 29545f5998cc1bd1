/*
 * A plain holder: the list is public, final and starts empty, so callers add Field entries to it
 * directly.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.flatbuf.Field;

/**
 * The fields of an Arrow schema.
 */
public class SchemaModel {
	public final List<Field> fields = new ArrayList<Field>();
}
