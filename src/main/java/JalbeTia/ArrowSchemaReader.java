/*
 * Reads a schema from its source as a struct model and checks the Arrow metadata version: V2 and
 * V3 are rejected because STRUCT is unsupported there, and V4 and V5 both map to 1.
 */
package JalbeTia;

public class ArrowSchemaReader extends MetadataReaderBase {
	public ArrowSchemaReader(SchemaSource source) throws Exception {
		super(source);
	}

	@Override
	public SchemaModel readSchema() throws Exception {
		return new StructSchemaModel(this.source);
	}

	@Override
	protected int mapSchemaVersion(int version) throws Exception {
		switch (version) {
			case org.apache.arrow.flatbuf.MetadataVersion.V2:
			case org.apache.arrow.flatbuf.MetadataVersion.V3:
				throw new BigQueryException("Arrow",
						"Unsupported type 'STRUCT' for metadata version " + version + ".");
			case org.apache.arrow.flatbuf.MetadataVersion.V4:
				return 1;
			case org.apache.arrow.flatbuf.MetadataVersion.V5:
				return 1;
			// Any other version, including a newer one, fails as unknown.
			default:
				throw new BigQueryException("Arrow", "Unknown schema version: " + version + ".");
		}
	}
}
