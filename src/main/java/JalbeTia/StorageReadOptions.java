package JalbeTia;

/**
 * The options of a Storage API read: the format (Avro, or Arrow with UseArrowFormat) and the rows
 * per fetch (StoragePageSize).
 */
public class StorageReadOptions extends ReadOptions {
	boolean arrowFormat;
	int pageSize = 10000;
}
