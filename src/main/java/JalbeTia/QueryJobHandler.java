package JalbeTia;

/**
 * The query job of a DML insert (BulkInsertCommand): the same as QueryRequest.
 */
public class QueryJobHandler extends QueryRequest {
}
