/*
 * Evaluates a function call against one row. Every argument is evaluated first; CASE is then
 * computed directly, and any other name is dispatched to a formatter looked up by name.
 */
package JalbeTia;

import java.util.Map;

/**
 * A function call node: its name as written and its arguments. CASE is held as a function whose
 * arguments are the operand (NULL for a searched CASE), the WHEN/THEN pairs and the ELSE.
 */
public class FunctionExpression extends Expression {
	/** CASE, the one function evaluated here rather than by a formatter. */
	private static final QueryFunction CASE = new CaseFunction();
	private final String name;
	private final ArgumentList<Expression> arguments;
	private boolean distinct;

	public FunctionExpression(String name, ArgumentList<Expression> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return this.name;
	}

	public ArgumentList<Expression> getArguments() {
		return this.arguments;
	}

	/**
	 * True for an aggregate over distinct values, COUNT(DISTINCT x).
	 */
	public boolean isDistinct() {
		return this.distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/**
	 * Any other function runs as the formatter of its name (FormatterRegistry): the first value is
	 * its argument, the others its settings, all as text.
	 */
	private Object format(Object[] values) throws Exception {
		// The upper-cased name is looked up under a fixed prefix, so lookup ignores how the call
		// was written. An unknown name is an error, not a null result.
		Class formatter = FormatterRegistry.lookupFormatter("RSSBUS.FORMATTERS." + this.name.toUpperCase());
		if (formatter == null) {
			throw new BigQueryException("GoogleBigQuery", "Function " + this.name + " can't be evaluated by the driver");
		}
		// Example: a call with three values gives arg = values[0] and, as settings, the other two
		// as text. With no values, arg is null and settings is empty. A null value stays null
		// rather than becoming "null".
		String[] settings = new String[Math.max(0, values.length - 1)];
		for (int i = 0; i < settings.length; i++) {
			settings[i] = values[i + 1] == null ? null : values[i + 1].toString();
		}
		String arg = values.length == 0 || values[0] == null ? null : values[0].toString();
		// A new formatter instance is made for each call, so no formatter state carries over from
		// one call to the next.
		return ((Formatter) formatter.getDeclaredConstructor().newInstance()).format(arg, settings);
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// All arguments are evaluated eagerly, including every CASE branch, before the call is
		// made.
		Object[] values = new Object[this.arguments.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.arguments.get(i).evaluate(row, parameters);
		}
		try {
			if (!this.name.equalsIgnoreCase(CASE.getName())) {
				return format(values);
			}
			return CASE.call(null, values);
		} catch (BigQueryException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure, reflection errors included, is wrapped, so callers only ever see
			// BigQueryException.
			throw new BigQueryException("GoogleBigQuery", StringUtils.getErrorMessage(e), e);
		}
	}
}
