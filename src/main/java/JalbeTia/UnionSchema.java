/*
 * An Avro union node of type union, whose member schemas are added in order to the open members
 * list.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro union; ["null", T] is a nullable T.
 */
public class UnionSchema extends TableSchema {
	public List<TableSchema> members = new ArrayList<TableSchema>();

	public UnionSchema() {
		super("union");
	}
}
