/*
 * An enum with a single constant, naming the one default setting key.
 */
package JalbeTia;

/**
 * The names of the provider's default settings (ProviderSettings).
 */
public enum SettingKey {
	PreferredCacheOptions
}
