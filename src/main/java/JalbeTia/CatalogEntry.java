/*
 * Pairs a listing entry's id with the flattened properties the listing gave for it; both fields
 * are public and can be changed.
 */
package JalbeTia;

/**
 * One project or dataset of a listing: its id and the properties the listing gave for it
 * (flattened JSON: datasetReference_projectId, location, ...).
 */
public class CatalogEntry {
	public String name;
	public ConnectionProperties2 properties;

	public CatalogEntry(String name, ConnectionProperties2 properties) {
		this.name = name;
		this.properties = properties;
	}
}
