/*
 * Subclasses supply evaluate and isNullable. Callers go through call, which enforces the
 * argument-count range set at construction before evaluating.
 */
package JalbeTia;

/**
 * A scalar function the driver evaluates itself on rows it holds: its name and argument count range
 * (the result type its maker gives is not kept: nothing reads it).
 */
abstract class QueryFunction {
	private final String name;
	private final int minArgs;
	private final int maxArgs;

	protected QueryFunction(String name, int type, int minArgs, int maxArgs) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName() {
		return this.name;
	}

	public abstract Object evaluate(EvaluationScope scope, Object[] values) throws Exception;

	public abstract boolean isNullable();

	/**
	 * Checks the argument count, then evaluates.
	 */
	public Object call(EvaluationScope scope, Object[] values) throws Exception {
		// Both bounds are inclusive: with minArgs 1 and maxArgs 2, one or two values pass, and
		// three throw "Wrong number of arguments to NAME: 3".
		if (values.length < this.minArgs || values.length > this.maxArgs) {
			throw new BigQueryException("GoogleBigQuery", "Wrong number of arguments to " + this.name + ": " + values.length);
		}
		return evaluate(scope, values);
	}
}
