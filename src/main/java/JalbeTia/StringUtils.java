/*
 * Static helpers for strings, numbers, booleans and multi-valued ConnectionProperties2; the
 * parsers trim their input and fall back to a given default instead of throwing.
 */
package JalbeTia;

/**
 * String, parse and property helpers shared by the driver.
 */
public class StringUtils {

	protected StringUtils() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Null gives an empty string; when the message is null or empty, toString (the class name plus
	 * any message) is used instead.
	 */
	public static String getErrorMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		String message = e.getMessage();
		return message == null || message.length() == 0 ? e.toString() : message;
	}

	/** The system property, or def when it is not set or can't be read. */
	public static String getSystemProperty(String name, String def) {
		try {
			return System.getProperty(name, def);
		} catch (SecurityException e) {
			return def;
		}
	}

	/** The value as text; null gives "". */
	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The value, or a mask in its place when key (any case) is one of sensitiveKeys (lowercase). */
	public static String maskValue(String key, String value, java.util.Set<String> sensitiveKeys) {
		// Only the key is lowercased, so sensitiveKeys must already hold lowercase names; null or
		// empty values are returned unmasked.
		if (key == null || value == null || value.length() == 0 || !sensitiveKeys.contains(key.toLowerCase())) {
			return value;
		}
		return "********";
	}

	/** The value, or def when it is null or empty. */
	public static String valueOrDefault(String value, String def) {
		return isNullOrEmpty(value) ? def : value;
	}

	/** The value as an int, or def when it is empty or not a number. */
	public static int toInt(String value, int def) {
		try {
			// Surrounding whitespace is trimmed; a number past the int range also counts as not a
			// number and gives def.
			return isBlank(value) ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String defaultIfNull(String value, String def) {
		return value == null ? def : value;
	}

	/** "true"/"false" in any case (also yes/no, 1/0); def when empty or anything else. */
	public static boolean toBoolean(String value, boolean def) {
		if (isBlank(value))
			return def;
		String v = value.trim();
		// Compared after trimming, so " yes " is true and "maybe" returns def.
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"))
			return true;
		if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equals("0"))
			return false;
		return def;
	}

	public static String booleanToString(boolean value) {
		return value ? "true" : "false";
	}

	/** The value as a long, or def when it is empty or not a number. */
	public static long parseLong(String value, long def) {
		try {
			return isBlank(value) ? def : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Splits on every occurrence of the separator, keeping empty parts (also trailing ones); null for null. */
	public static String[] split(String value, String separator) {
		if (value == null)
			return null;
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		int at;
		// e.g. split("a,,b,", ",") gives a, empty, b, empty; a value without the separator gives a
		// one-element array.
		while ((at = value.indexOf(separator, start)) >= 0) {
			parts.add(value.substring(start, at));
			start = at + separator.length();
		}
		parts.add(value.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static String[] splitByChar(String value, char separator) {
		return split(value, String.valueOf(separator));
	}

	/** Splits on the separator; trim trims each part and skipEmpty leaves empty parts out. */
	public static String[] tokenize(String value, boolean trim, String separator, boolean skipEmpty) {
		if (value == null)
			return new String[0];
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		// Trimming happens before the empty check, so with skipEmpty set, whitespace-only parts
		// are dropped too.
		for (String part : split(value, separator)) {
			if (trim)
				part = part.trim();
			if (!skipEmpty || part.length() > 0)
				parts.add(part);
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** A new unique id, usable as a BigQuery job id. */
	public static String newId() {
		// The hyphens of a random UUID become underscores, giving job_ plus 32 hex digits in five
		// underscore-separated groups.
		return "job_" + java.util.UUID.randomUUID().toString().replace("-", "_");
	}

	/** Every value of the (multi-valued) property; an empty array when it is not set. */
	public static String[] getStringArray(ConnectionProperties2 props, String name) {
		return props == null ? new String[0] : props.getValues(name);
	}

	/** Copies every property of src into dst; replace=false keeps the values dst already has. */
	public static void copyProperties(ConnectionProperties2 src, ConnectionProperties2 dst, boolean replace) {
		for (String key : src.keys()) {
			// When replace is set, or dst lacks the key, dst's old values are removed first, so a
			// multi-valued key is replaced, not appended to.
			if (replace || dst.get(key) == null) {
				dst.remove(key);
				for (String v : src.getValues(key))
					dst.add(key, v);
			}
		}
	}

	/** URL-encodes the value as one path or query part (UTF-8, spaces as %20). */
	public static String encode(String value) {
		try {
			// URLEncoder form-encodes spaces as +, while a literal + is already %2B, so replacing
			// + only changes spaces.
			return java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * True for an optionally signed run of digits ("12", "-3"); false for null, "2.5", "1e3".
	 */
	public static boolean isInteger(String s) {
		// No range check is made: a digit run too long for int or long still returns true.
		return s != null && s.matches("[+-]?\\d+");
	}

	/** a and b joined by one file separator; the other alone when one is empty. */
	public static String combinePath(String a, String b) {
		if (isNullOrEmpty(a))
			return b;
		if (isNullOrEmpty(b))
			return a;
		// File joins the two with the platform's separator.
		return new java.io.File(a, b).getPath();
	}

	/** The keys of the map. */
	public static java.util.Enumeration keys(java.util.Map map) {
		return java.util.Collections.enumeration(map.keySet());
	}

	public static String join(String separator, String[] parts) {
		return String.join(separator, parts);
	}

	/** The exception or the first of its causes of the type; null when there is none. */
	public static Throwable findCause(Throwable e, Class<? extends Throwable> type) {
		// Walks the getCause chain starting from e itself, so an e that matches the type is
		// returned as is.
		for (Throwable t = e; t != null; t = t.getCause())
			if (type.isInstance(t))
				return t;
		return null;
	}
}
