/*
 * A single shared instance maps a key to ProductInfo.get(key.toString()), so the key's string form
 * must match the property name exactly.
 */
package JalbeTia;

/**
 * The provider's default settings, read from product.properties under the setting's name.
 */
public class ProviderSettings {
	public static final ProviderSettings DEFAULT = new ProviderSettings();

	protected ProviderSettings() {
	}

	/** The setting's value; "" when it has none. */
	public String get(SettingKey key) {
		return ProductInfo.get(key.toString());
	}
}
