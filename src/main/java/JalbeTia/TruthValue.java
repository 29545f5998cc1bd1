/*
 * Holds three shared NodeValue constants for true, false and unknown, with unknown wrapping null;
 * the class cannot be instantiated.
 */
package JalbeTia;

/**
 * The three truth values of SQL conditions.
 */
public final class TruthValue {
	public static final NodeValue TRUE = new NodeValue(Boolean.TRUE);
	public static final NodeValue FALSE = new NodeValue(Boolean.FALSE);
	public static final NodeValue UNKNOWN = new NodeValue(null);

	private TruthValue() {
	}
}
