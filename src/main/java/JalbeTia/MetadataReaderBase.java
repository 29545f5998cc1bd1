package JalbeTia;

/**
 * Reads schema metadata from its source; the subclass says which metadata versions it can read
 * (mapSchemaVersion, checked when the reader is made) and how the schema is built (readSchema).
 */
public abstract class MetadataReaderBase {
	protected final SchemaSource source;
	/** The layout the source's version maps to. */
	protected final int layout;

	protected MetadataReaderBase(SchemaSource source) throws Exception {
		this.source = source;
		this.layout = mapSchemaVersion(source.getVersion());
	}

	public abstract SchemaModel readSchema() throws Exception;

	protected abstract int mapSchemaVersion(int version) throws Exception;
}
