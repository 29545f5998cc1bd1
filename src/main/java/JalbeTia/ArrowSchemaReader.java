package JalbeTia;

public class ArrowSchemaReader extends MetadataReaderBase {
	public ArrowSchemaReader(SchemaSource reader) throws Exception {
		super(reader);
	}

	@Override
	public SchemaModel readSchema() throws Exception {
		return new StructSchemaModel(this.source);
	}

	@Override
	protected int mapSchemaVersion(int version) throws Exception {
		switch (version) {
			case 1:
			case 2:
				throw new BigQueryException("Arrow",
						"Unsupported type 'STRUCT' for metadata version " + version + ".");
			case 3:
				return 1;
			case 4:
				return 1;
			default:
				throw new BigQueryException("Arrow", "Unknown schema version: " + version + ".");
		}
	}
}
