/*
 * Resolves a `?` marker to the parameter at its index and ignores the row.
 */
package JalbeTia;

import java.util.Map;

/**
 * A `?` parameter marker; index counts the markers of the statement from 0 in order.
 */
public class ParameterArgument extends Expression {
	private final int index;

	public ParameterArgument(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// The message counts from 1, so index 2 with only two values reports parameter 3.
		if (parameters == null || this.index >= parameters.length) {
			throw new BigQueryException("GoogleBigQuery", "No value given for parameter " + (this.index + 1));
		}
		return parameters[this.index];
	}
}
