/*
 * Makes two GETs on the same reader. The first fetches the table resource, whose response fills
 * schemaTree. The second fetches one page of rows, parsed against that schema, and end closes the
 * read. Project and dataset ids are checked first.
 */
package JalbeTia;

/**
 * Reads a page of a table's rows directly (tabledata.list): the table's schema first (tables.get),
 * then MaxResults rows from PageToken.
 */
public class DatasetRowReader extends ResponseReader {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		begin(context);
		checkDataProjectId();
		checkDatasetId();
		String table = tablePath(connection.getProperty("DataProjectId"), connection.getProperty("DatasetId"), connection.getProperty("Table"));
		send(table, "GET", null);
		// A failed table lookup stops here, before any data request.
		if (error != null)
			throw error;
		// the rows are read with the schema tree the table gave
		ReadOptions schema = schemaTree;
		// schemaTree is saved before init and put back after it, so the rows are read against the
		// first response's schema whatever init does to it.
		init(this, true, true);
		schemaTree = schema;
		send(table + "/data" + query("maxResults", connection.getProperty("MaxResults"), "pageToken",
				connection.getProperty("PageToken")), "GET", null);
		end();
	}
}
