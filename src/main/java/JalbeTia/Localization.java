/*
 * Keeps one process-wide Locale in a static field, English until setLanguage parses a BCP 47
 * language tag; every caller sees the change.
 */
package JalbeTia;

import java.util.Locale;

/**
 * The language of the driver's messages; log messages format their values in it.
 */
public class Localization {
	private static Locale locale = Locale.ENGLISH;

	protected Localization() {
	}

	public static void setLanguage(String language) {
		locale = Locale.forLanguageTag(language);
	}

	public static Locale getLocale() {
		return locale;
	}
}
