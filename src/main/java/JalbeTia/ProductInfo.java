/*
 * Loads the properties once, on first use of the class, and answers every lookup from them;
 * getSensitiveKeys turns one comma-separated value into a set.
 */
package JalbeTia;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The product's build information, read from product.properties beside this class. A key that the
 * file doesn't hold reads as "", never null.
 */
public final class ProductInfo {
	private static final Properties VALUES = new Properties();

	static {
		// The resource name resolves against this class's package; a missing resource gives null,
		// and loading is then skipped.
		try (InputStream in = ProductInfo.class.getResourceAsStream("product.properties")) {
			if (in != null) {
				VALUES.load(in);
			}
		} catch (Exception e) {
			// no file: every key reads as ""
		}
	}

	private ProductInfo() {
	}

	public static String get(String key) {
		return VALUES.getProperty(key, "");
	}

	/** The connection properties whose values are masked where they are logged. */
	public static Set<String> getSensitiveKeys() {
		HashSet<String> keys = new HashSet<String>();
		for (String key : StringUtils.tokenize(get("SensitiveKeys"), true, ",", true)) {
			// Lower-cased keys let callers match names without regard to case; each call builds a
			// new set.
			keys.add(key.toLowerCase());
		}
		return keys;
	}
}
