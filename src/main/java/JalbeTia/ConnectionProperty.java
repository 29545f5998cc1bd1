/*
 * Holds one request to read or write a connection setting: isGet tells a read from a write, and a
 * write carries its value. hasName compares names without regard to case, and a null argument
 * never matches.
 */
package JalbeTia;

/**
 * One read or write of a named setting of a connection component; names match case-insensitively.
 */
class ConnectionProperty {
	private final String name;
	private final String value;
	private final boolean get;

	public ConnectionProperty(String name, String value, boolean get) {
		this.name = name;
		this.value = value;
		this.get = get;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public boolean isGet() {
		return this.get;
	}

	public boolean hasName(String other) {
		return this.name.equalsIgnoreCase(other);
	}
}
