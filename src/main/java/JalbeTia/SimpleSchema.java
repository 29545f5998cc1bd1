/*
 * Adds a data type code and length bounds to the shared element facts and answers isComplex with
 * false, marking a leaf element.
 */
package JalbeTia;

/**
 * Schema of a simple EDI element: its data type (AN text, ID code, N0..N9 implied-decimal
 * number, R decimal, DT date, TM time) and its length bounds.
 */
public class SimpleSchema extends SchemaElement {
	private final String dataType;
	private final int minLength;
	private final int maxLength;

	public SimpleSchema(String name, String typeName, boolean optional, int maxRepeats, String dataType, int minLength, int maxLength) {
		super(name, typeName, optional, maxRepeats);
		this.dataType = dataType;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	public String getDataType() {
		return this.dataType;
	}

	public int getMinLength() {
		return this.minLength;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	/**
	 * N0..N9 and R are numeric.
	 */
	boolean isNumeric() {
		// Any code starting with N counts as numeric, e.g. N0 or N2, and among the rest only the
		// exact code R; AN, ID, DT and TM are not numeric.
		return this.dataType.startsWith("N") || this.dataType.equals("R");
	}
}
