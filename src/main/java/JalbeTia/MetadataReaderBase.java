/*
 * Fixes a reader's source at construction and checks the source's version at once through the
 * subclass's mapSchemaVersion. readSchema then builds the model from that source.
 */
package JalbeTia;

/**
 * Reads schema metadata from its source; the subclass says which metadata versions it can read
 * (mapSchemaVersion, checked when the reader is made) and how the schema is built (readSchema).
 */
public abstract class MetadataReaderBase {
	protected final SchemaSource source;

	/**
	 * Because mapSchemaVersion runs inside this constructor, a subclass's override runs before
	 * that subclass's own field initializers, so it can rely only on source.
	 */
	protected MetadataReaderBase(SchemaSource source) throws Exception {
		this.source = source;
		// a version the subclass can't read fails here
		mapSchemaVersion(source.getVersion());
	}

	public abstract SchemaModel readSchema() throws Exception;

	/**
	 * The returned value is not kept by this constructor; only a thrown exception has an effect.
	 */
	protected abstract int mapSchemaVersion(int version) throws Exception;
}
