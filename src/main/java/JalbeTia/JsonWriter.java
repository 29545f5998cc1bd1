/*
 * Builds JSON text incrementally in a StringBuilder, keeping a stack of open objects so that
 * separate knows when to insert commas. key sets afterKey so the value that follows gets no comma,
 * and every value or nested beginObject calls separate first. There are no array calls, so callers
 * pass arrays as rawValue text. The static quote and write helpers build text without an instance,
 * as LoadJobCommand and JsonExtractFormatter use them.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * Writes JSON text member by member: key (or name) then value, objects opened and closed as the
 * calls go; finish() closes every object still open.
 */
public class JsonWriter {
	private final StringBuilder out = new StringBuilder();
	// Per open object: whether a member was written in it yet.
	private final ArrayList<Boolean> hasMembers = new ArrayList<Boolean>();
	private boolean afterKey = false;

	public JsonWriter beginObject() {
		separate();
		out.append('{');
		// false marks the new object as empty, so its first member gets no leading comma.
		hasMembers.add(false);
		return this;
	}

	public JsonWriter endObject() {
		out.append('}');
		// No separate call is needed here, because the enclosing object's comma was already
		// settled when beginObject ran.
		hasMembers.remove(hasMembers.size() - 1);
		return this;
	}

	public JsonWriter key(String name) {
		separate();
		quote(name);
		out.append(':');
		afterKey = true;
		return this;
	}

	public JsonWriter name(String name) {
		return key(name);
	}

	public JsonWriter value(String value) {
		separate();
		if (value == null)
			out.append("null");
		else
			quote(value);
		return this;
	}

	public JsonWriter value(boolean value) {
		return rawValue(String.valueOf(value));
	}

	/** Writes the text as it is, for numbers and literals. */
	public JsonWriter rawValue(String value) {
		separate();
		out.append(value);
		return this;
	}

	public void finish() {
		while (!hasMembers.isEmpty())
			endObject();
	}

	@Override
	public String toString() {
		return out.toString();
	}

	/**
	 * Trace for beginObject, key a, value 1, key b: key a finds the top entry false, sets it true
	 * and writes no comma; value 1 follows a key and only clears afterKey; key b finds true and
	 * appends ','. The result so far is {"a":1,"b":
	 */
	private void separate() {
		if (afterKey) {
			afterKey = false;
			return;
		}
		int last = hasMembers.size() - 1;
		if (last >= 0) {
			if (hasMembers.get(last))
				out.append(',');
			hasMembers.set(last, true);
		}
	}

	private void quote(String s) {
		quote(s, out);
	}

	/** Appends the text as a JSON string, quoted and escaped. */
	static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		out.append('"');
	}

	/** Appends a node read by JsonReader as compact JSON text. */
	static void write(JsonNode node, StringBuilder sb) {
		if (node instanceof ObjectNode) {
			sb.append('{');
			// start is the length just after '{', so a comma goes before every member except the
			// first.
			int start = sb.length();
			for (String name : ((ObjectNode) node).names()) {
				if (sb.length() > start)
					sb.append(',');
				quote(name, sb);
				sb.append(':');
				write(((ObjectNode) node).get(name), sb);
			}
			sb.append('}');
		} else if (node instanceof ArrayNode) {
			sb.append('[');
			for (int i = 0; i < ((ArrayNode) node).size(); i++) {
				if (i > 0)
					sb.append(',');
				write(((ArrayNode) node).get(i), sb);
			}
			sb.append(']');
		} else if (node.getType() == NodeType.CString) {
			quote(node.getText(), sb);
		} else {
			sb.append(node.getText() == null ? "null" : node.getText());
		}
	}
}
