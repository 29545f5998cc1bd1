/*
 * Wraps one object and tags it with a ValueType chosen once from its runtime class. The as*
 * methods then coerce it to the wanted Java type. They return the caller's default whenever the
 * value is null or cannot be read that way. Booleans and numbers are coerced by their tag; every
 * other value is coerced through its text.
 */
package JalbeTia;

import java.math.BigDecimal;

/**
 * A typed literal value (or a row value) with coercions that fall back to a default.
 */
public class Value {
	private final Object value;
	private final ValueType type;

	public Value(Object value) {
		this.value = value;
		// Anything that is not boolean, numeric or date-like is tagged STRING, byte arrays
		// included.
		if (value == null) {
			this.type = ValueType.NULL;
		} else if (value instanceof Boolean) {
			this.type = ValueType.BOOLEAN;
		} else if (value instanceof Number) {
			this.type = ValueType.NUMBER;
		} else if (value instanceof java.util.Date || value instanceof java.time.temporal.Temporal || value instanceof DateTimeValue) {
			this.type = ValueType.DATETIME;
		} else {
			this.type = ValueType.STRING;
		}
	}

	public ValueType getType() {
		return this.type;
	}

	public Object getObject() {
		return this.value;
	}

	public String asString(String dflt) {
		if (this.value == null) {
			return dflt;
		}
		// Finite doubles and BigDecimals print as plain decimals with no trailing zeros, so 2.50
		// gives 2.5 and 1.0E10 gives 10000000000. NaN and the infinities fail isFinite and print
		// through toString.
		if (this.value instanceof Double && Double.isFinite((Double) this.value) || this.value instanceof BigDecimal) {
			return new BigDecimal(this.value.toString()).stripTrailingZeros().toPlainString();
		}
		if (this.value instanceof byte[]) {
			// binary values travel as base64 text, as BigQuery writes BYTES
			return java.util.Base64.getEncoder().encodeToString((byte[]) this.value);
		}
		return this.value.toString();
	}

	public boolean asBoolean(boolean dflt) {
		if (this.type == ValueType.BOOLEAN) {
			return (Boolean) this.value;
		}
		if (this.type == ValueType.NUMBER) {
			// Any nonzero number is true, so 0.5 gives true.
			return ((Number) this.value).doubleValue() != 0;
		}
		if (this.type == ValueType.STRING) {
			String s = this.value.toString().trim();
			if (s.equalsIgnoreCase("true") || s.equals("1")) {
				return true;
			}
			if (s.equalsIgnoreCase("false") || s.equals("0")) {
				return false;
			}
		}
		// DATETIME values, and strings such as yes, fall back to dflt.
		return dflt;
	}

	public double asDouble(double dflt) {
		if (this.type == ValueType.NUMBER) {
			return ((Number) this.value).doubleValue();
		}
		if (this.type == ValueType.BOOLEAN) {
			return (Boolean) this.value ? 1 : 0;
		}
		try {
			return this.value == null ? dflt : Double.parseDouble(this.value.toString().trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public int asInt(int dflt) {
		// The cast truncates toward zero: text 2.9 gives 2 and -2.9 gives -2. Unreadable text
		// returns dflt unchanged, because asDouble hands dflt back.
		return this.value == null ? dflt : (int) asDouble(dflt);
	}

	/**
	 * A DateTimeValue, or one read from the value's text; dflt when there is none.
	 */
	public DateTimeValue asDateTime(DateTimeValue dflt) {
		if (this.value instanceof DateTimeValue) {
			return (DateTimeValue) this.value;
		}
		DateTimeValue d = this.value == null ? null : DateTimeValue.parse(this.value.toString());
		return d == null ? dflt : d;
	}

	@Override
	public String toString() {
		return asString("NULL");
	}
}
