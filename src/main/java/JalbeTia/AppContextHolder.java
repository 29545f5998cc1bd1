package JalbeTia;

/**
 * The web application hosting the driver, set by the host; null when the driver is not hosted.
 */
public final class AppContextHolder {
	private static volatile AppContext current;

	private AppContextHolder() {
	}

	public static AppContext current() {
		return current;
	}

	public static void setCurrent(AppContext context) {
		current = context;
	}
}
