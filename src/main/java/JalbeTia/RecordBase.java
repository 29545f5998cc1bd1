/*
 * Keeps a record's named values in a shared Hashtable. copyFrom merges another record's values in,
 * replacing those with the same name.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Base of the metadata records: named fields that copyFrom brings over from another record.
 */
class RecordBase {
	protected final Hashtable<String, Object> fields = new Hashtable<String, Object>();

	public void copyFrom(RecordBase other) {
		this.fields.putAll(other.fields);
	}
}
