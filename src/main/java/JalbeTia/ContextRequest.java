package JalbeTia;

/**
 * The request a connection serves (ConnectionContext.getRequest); WhereClauseBuilder reads it as
 * its SqlDialect, so once SqlDialect exists this type extends it.
 */
public interface ContextRequest {
}
