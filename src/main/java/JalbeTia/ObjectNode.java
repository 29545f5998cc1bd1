/*
 * Models a JSON object as a name-to-node map whose order follows insertion, and gives lookups that
 * return null for absent members.
 */
package JalbeTia;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A JSON object: its members in document order.
 */
public class ObjectNode extends JsonNode {
	/**
	 * LinkedHashMap keeps members in insertion order, which names and any iteration over them
	 * follow.
	 */
	final LinkedHashMap<String, JsonNode> members = new LinkedHashMap<String, JsonNode>();

	ObjectNode() {
		super(NodeType.Object, null);
	}

	/** The member's value; null when there is no such member. */
	public JsonNode get(String name) {
		return members.get(name);
	}

	public Set<String> names() {
		// Returns the live key view, not a copy, so removing a name here also removes that member.
		return members.keySet();
	}

	/** The member's scalar text; null when there is no such member. */
	public String getText(String name) {
		JsonNode value = members.get(name);
		// An absent member and a member whose getText is null both return null; the two cases look
		// the same to the caller.
		return value == null ? null : value.getText();
	}
}
