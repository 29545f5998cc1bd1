/*
 * Owns the ColumnResolver for a statement's tables, stored results and plan context. The resolver
 * is built once here and shared by every caller of getResolver.
 */
package JalbeTia;

import java.util.List;

/**
 * The tables of a statement in join order with their stored plans, and the column resolver over
 * them.
 */
public class OrderingContext {
	private final ColumnResolver resolver;

	public OrderingContext(List<SchemaMapping> tables, ResultStore store, PlanContext context) {
		// The resolver is made eagerly from the arguments, and this class keeps no other reference
		// to them.
		this.resolver = new ColumnResolver(tables, store, context);
	}

	public ColumnResolver getResolver() {
		return this.resolver;
	}
}
