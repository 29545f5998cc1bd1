/*
 * Thin static wrappers over StringUtils, a case-blind name match, and the exception built for a
 * bad element index.
 */
package JalbeTia;

/**
 * Helpers of the EDI element classes.
 */
public final class ValueUtils {
	private ValueUtils() {
	}

	/**
	 * Text that is not a whole number gives 0.
	 */
	public static int parseInt(String s) {
		return StringUtils.toInt(s, 0);
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isNullOrEmpty(s);
	}

	public static boolean matchesName(String name, String other) {
		// A null name never matches, not even a null other.
		return name != null && name.equalsIgnoreCase(other);
	}

	public static SslException indexError(String name, int index) {
		return new SslException(1021, "Invalid index " + index + " for element " + name + ".");
	}
}
