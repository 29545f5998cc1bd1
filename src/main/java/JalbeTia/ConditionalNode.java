/*
 * Lets callers ask any node for its filter condition and for that condition's name.
 */
package JalbeTia;

/**
 * A node that may carry a filter condition on a column.
 */
public interface ConditionalNode {
	ConditionInfo getCondition();

	String getConditionName();
}
