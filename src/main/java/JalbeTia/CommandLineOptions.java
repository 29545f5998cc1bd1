package JalbeTia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The options of one command line: each "-name" or "--name", with the value that follows it when
 * that value is not itself an option, and the plain arguments in their order.
 */
public class CommandLineOptions {
	private final LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
	private final List<String> arguments = new ArrayList<String>();

	void put(String name, String value) {
		this.options.put(name.toLowerCase(), value);
	}

	void addArgument(String argument) {
		this.arguments.add(argument);
	}

	public boolean has(String name) {
		return this.options.containsKey(name.toLowerCase());
	}

	public String get(String name) {
		return this.options.get(name.toLowerCase());
	}

	public List<String> names() {
		return new ArrayList<String>(this.options.keySet());
	}

	public List<String> getArguments() {
		return this.arguments;
	}
}
