/*
 * Holds one parsed JSON value as a type tag plus its scalar text; objects and arrays are
 * subclasses that JsonWriter and its callers tell apart with instanceof.
 */
package JalbeTia;

/**
 * A node of a JSON document read by JsonReader: a scalar with its text (strings unquoted), or an
 * ObjectNode or ArrayNode.
 */
public class JsonNode {
	private final NodeType type;
	private final String text;

	JsonNode(NodeType type, String text) {
		this.type = type;
		this.text = text;
	}

	public NodeType getType() {
		return type;
	}

	/** The scalar's text; null for null, objects and arrays. */
	public String getText() {
		return text;
	}
}
