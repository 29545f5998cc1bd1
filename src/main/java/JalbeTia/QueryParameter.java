/*
 * Name and ordinal are fixed at construction. Value and type change together through setValue, and
 * direction starts as IN until setDirection changes it.
 */
package JalbeTia;

/**
 * One parameter of a statement: its name or ordinal, value, java.sql.Types type and direction.
 */
public class QueryParameter {
	/**
	 * The directions are bit flags: INOUT is IN | OUT, that is 1 | 2 = 3.
	 */
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int INOUT = 3;

	private final String name;
	private final int ordinal;
	private Object value;
	private int type;
	private int direction = IN;

	public QueryParameter(String name, int ordinal, Object value, int type) {
		this.name = name;
		this.ordinal = ordinal;
		this.value = value;
		this.type = type;
	}

	/** The name, or null for a positional `?`. */
	public String getName() {
		return this.name;
	}

	/** The 1-based position of the parameter. */
	public int getOrdinal() {
		return this.ordinal;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	/** The java.sql.Types code of the value. */
	public int getType() {
		return this.type;
	}

	public int getDirection() {
		return this.direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isOutput() {
		// OUT (2) and INOUT (3) share bit 2 and give true; IN (1) gives false.
		return (this.direction & OUT) != 0;
	}
}
