/*
 * Holds a JSON array's elements in order; size and get read that list, and an out-of-range index
 * throws as ArrayList does.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * A JSON array.
 */
public class ArrayNode extends JsonNode {
	final ArrayList<JsonNode> items = new ArrayList<JsonNode>();

	ArrayNode() {
		super(NodeType.Array, null);
	}

	public int size() {
		return items.size();
	}

	public JsonNode get(int index) {
		return items.get(index);
	}
}
