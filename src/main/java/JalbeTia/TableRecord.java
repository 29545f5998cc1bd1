/*
 * Holds a table's owner and the attribute map it was built with. getAttributes returns that same
 * map, so changes to it show on both sides.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Metadata record of a table: its owner (the schema holding it) and its attributes.
 */
class TableRecord extends RecordBase {
	private final String owner;
	private final Hashtable<String, String> attributes;

	public TableRecord(String owner, Hashtable<String, String> attributes) {
		this.owner = owner;
		this.attributes = attributes;
	}

	public String getOwner() {
		return this.owner;
	}

	public Hashtable<String, String> getAttributes() {
		return this.attributes;
	}
}
