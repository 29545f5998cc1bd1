/*
 * Parses a JSON string by recursive descent over a shared cursor. parse resets text and pos, and
 * readValue dispatches on the first non-space character to object, array, string or bare token.
 * expect and readString advance pos past what they consume. Any RuntimeException raised while
 * reading, including an index past the end of truncated input, is caught in parse and leaves root
 * null, so getRoot is only meaningful after parse.
 */
package JalbeTia;

/**
 * Reads a whole JSON document into JsonNodes. Text that is not JSON gives a null root.
 */
public class JsonReader {
	private String text;
	private int pos;
	private JsonNode root;

	public void parse(String json) {
		text = json;
		pos = 0;
		try {
			root = readValue();
		} catch (RuntimeException e) {
			root = null;
		}
	}

	public JsonNode getRoot() {
		return root;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private JsonNode readValue() {
		skipSpace();
		char c = text.charAt(pos);
		if (c == '{') {
			ObjectNode obj = new ObjectNode();
			pos++;
			skipSpace();
			if (text.charAt(pos) == '}') {
				pos++;
				return obj;
			}
			while (true) {
				skipSpace();
				String name = readString();
				skipSpace();
				expect(':');
				obj.members.put(name, readValue());
				skipSpace();
				if (text.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect('}');
				return obj;
			}
		}
		if (c == '[') {
			ArrayNode arr = new ArrayNode();
			pos++;
			skipSpace();
			if (text.charAt(pos) == ']') {
				pos++;
				return arr;
			}
			while (true) {
				arr.items.add(readValue());
				skipSpace();
				if (text.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect(']');
				return arr;
			}
		}
		if (c == '"')
			return new JsonNode(NodeType.CString, readString());
		// A bare token runs until a comma, closing bracket or whitespace; for 12.5, the token is
		// 12.5 and pos stops on the comma.
		int start = pos;
		while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0)
			pos++;
		String token = text.substring(start, pos);
		if (token.equals("null"))
			return new JsonNode(NodeType.Null, null);
		if (token.equals("true") || token.equals("false"))
			return new JsonNode(NodeType.Boolean, token);
		// The number test only requires an optional minus and a leading digit, then any mix of
		// digits, '.', 'e', 'E', '+' and '-'; the token is kept as text, not converted.
		if (token.matches("-?[0-9][0-9.eE+-]*"))
			return new JsonNode(NodeType.Number, token);
		throw new IllegalArgumentException("Invalid JSON at " + start);
	}

	private void expect(char c) {
		if (text.charAt(pos) != c)
			throw new IllegalArgumentException("Expected " + c + " at " + pos);
		pos++;
	}

	private String readString() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			// With no closing quote, pos runs past the end and charAt throws, which parse turns
			// into a null root.
			char c = text.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = text.charAt(pos++);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: sb.append(c);
			}
		}
	}
}
