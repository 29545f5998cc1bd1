package JalbeTia;

/**
 * The request a connection serves (ConnectionContext.getRequest): what its query language accepts,
 * which WhereClauseBuilder reads as its SqlDialect.
 */
public interface ContextRequest extends SqlDialect {
}
