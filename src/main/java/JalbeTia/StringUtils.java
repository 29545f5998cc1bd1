package JalbeTia;

/**
 * String, parse and property helpers shared by the driver. TextUtil, TextUtils, ParamUtils and
 * SysUtils name the same helpers; their callers use this class.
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

	public static String getErrorMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		String message = e.getMessage();
		return message == null || message.length() == 0 ? e.toString() : message;
	}
}
