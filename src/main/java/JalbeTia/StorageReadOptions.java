/*
 * Only pageSize is declared here; StorageReader overwrites it from StoragePageSize.
 */
package JalbeTia;

/**
 * The options of a Storage API read: the rows per fetch (StoragePageSize), and the layout of the
 * columns it gives.
 */
public class StorageReadOptions extends ReadOptions {
	int pageSize = 10000;
}
