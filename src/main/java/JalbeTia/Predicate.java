/*
 * Base of the condition nodes: subclasses supply evaluate, and matches reduces its three-valued
 * result to a yes or no. The remaining methods are defaults that describe a plain, deterministic,
 * supported leaf until a subclass overrides them.
 */
package JalbeTia;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A condition node (Operand): it evaluates to TRUE, FALSE or null (unknown) for a row.
 */
public abstract class Predicate extends Expression implements ExpressionNode {

	/**
	 * True when the condition holds for the row; unknown counts as false, as in a WHERE clause.
	 */
	public boolean matches(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// Comparing against Boolean.TRUE means a null or non-Boolean result never throws and
		// simply counts as no match.
		return Boolean.TRUE.equals(evaluate(row, parameters));
	}

	public int getDataType() {
		return java.sql.Types.BOOLEAN;
	}

	public List<Predicate> getChildren() {
		// Collections.emptyList cannot be modified, so a subclass that holds children must return
		// its own list.
		return Collections.emptyList();
	}

	// How the query planner (WhereClauseBuilder) treats the node; subclasses say otherwise.

	/** A `?` marker standing for a value to come. */
	public boolean isPlaceholder() {
		return false;
	}

	public boolean isAggregate() {
		return false;
	}

	public boolean isConditional() {
		return false;
	}

	public boolean isNegated() {
		return false;
	}

	/** An ORDER BY rather than a filter. */
	public boolean isSortable() {
		return false;
	}

	public boolean isDeterministic() {
		return true;
	}

	/** True when the node uses an operator or function the clause's list (SqlDialect.getSupportedOperators) lacks. */
	public boolean isUnsupportedBy(List<Object> supported) {
		return false;
	}

	/** A constant. */
	public boolean isTrivial() {
		return false;
	}

	/** A column not tied to a table. */
	public boolean isUnresolvable() {
		return false;
	}
}
