/*
 * Marks the condition of every subclass as aggregate by answering true from isAggregate.
 */
package JalbeTia;

/**
 * A condition over an aggregate (HAVING): it can't be pushed to a table's query.
 */
public abstract class AggregatePredicate extends Predicate {

	@Override
	public boolean isAggregate() {
		return true;
	}
}
