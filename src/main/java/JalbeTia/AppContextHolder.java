/*
 * Offers a static accessor for the hosting application; callers must handle a null result.
 */
package JalbeTia;

/**
 * The web application hosting the driver; nothing in this tree hosts it, so there is none (null).
 */
public final class AppContextHolder {
	private AppContextHolder() {
	}

	public static AppContext current() {
		return null;
	}
}
