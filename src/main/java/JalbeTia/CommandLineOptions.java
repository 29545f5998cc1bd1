/*
 * Stores parsed options keyed by their lowercased names, so lookups ignore case, and a repeated
 * option keeps its first position but its last value.
 */
package JalbeTia;

import java.util.LinkedHashMap;

/**
 * The options of one command line: each "-name" or "--name", with the value that follows it when
 * that value is not itself an option.
 */
public class CommandLineOptions {
	private final LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();

	void put(String name, String value) {
		this.options.put(name.toLowerCase(), value);
	}

	public boolean has(String name) {
		return this.options.containsKey(name.toLowerCase());
	}

	/**
	 * Null means either that the option is absent or that it was given without a value; has tells
	 * the two apart.
	 */
	public String get(String name) {
		return this.options.get(name.toLowerCase());
	}
}
