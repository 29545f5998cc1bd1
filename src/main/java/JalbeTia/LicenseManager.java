// The licence stand-in: the runtime-key licence service can't be had here; it refuses every key.
package JalbeTia;

/**
 * The licence stand-in: the runtime-key (RTK) licence service can't be had here. It finds no key
 * and refuses every key; it makes no key.
 */
public class LicenseManager {

	protected LicenseManager() {
	}

	/** The installed key of the product: there is none, so null. */
	public static String getKey(int product, Class<?> caller, int[] status) {
		// caller and status are not read, and the result is null for every product.
		return null;
	}

	/** 0 when the key is valid; every key is refused, so never 0. */
	public static int checkKey(int product, Object caller, String key) {
		// Returns -1 for every input, so LicenseCommand always throws.
		return -1;
	}
}
