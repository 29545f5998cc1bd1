/*
 * Supplies a property table as one flat array in which each property fills 19 consecutive strings,
 * so property i starts at index 19 * i.
 */
package JalbeTia;

/**
 * A connection property table: one flat array of 19-string rows (see BigQueryConnectionProperties3).
 * PropertyMetadataSource, and the accessor names getConnectionProperties, getMetadata and
 * getPropertyMetadata used by the table files left out of the build, stand for this interface.
 */
public interface ConnectionPropertyProvider {
	String[] getProperties();
}
