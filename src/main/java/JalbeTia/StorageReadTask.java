package JalbeTia;

/**
 * Creates a Storage API read session over the table DataProjectId.DatasetId.TableId and outputs the
 * table's column rows (from FieldSchemaMeta, TypeSchemaMeta, ModeSchemaMeta) and then one row per
 * stream (StorageStreamName).
 */
public class StorageReadTask extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		throw new BigQueryException("GoogleBigQuery", "Storage API reads are not joined yet.");
	}
}
