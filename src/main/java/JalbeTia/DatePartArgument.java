/*
 * Holds a date-part keyword as plain text. evaluate returns that text unchanged and ignores the
 * row and parameters.
 */
package JalbeTia;

import java.util.Map;

/**
 * A date-part keyword given as a function argument, such as the `day` of DATEADD(day, 1, d).
 */
public class DatePartArgument extends Expression {
	private final String datePart;

	public DatePartArgument(String datePart) {
		this.datePart = datePart;
	}

	public String getDatePart() {
		return this.datePart;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) {
		return this.datePart;
	}
}
