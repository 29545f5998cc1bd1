/*
 * Tokenizes JSON incrementally. input() appends text to a buffer, and parse() scans from pos,
 * firing listener events token by token. It stops at the first token the buffer cannot yet finish
 * and deletes the consumed text, so the next parse resumes there. Two parallel stacks, names and
 * inObject, track the open containers. pendingName carries a member name from its key to its
 * value, and expectName decides whether the next string is a key.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * A push-mode JSON tokenizer: text is handed in with input() as it arrives, and parse() fires the
 * events of every complete token to its JsonEventListener, keeping an unfinished token for the
 * next input.
 */
public class JsonEventParser {
	private final JsonEventListener listener;
	private final StringBuilder buffer = new StringBuilder();
	/**
	 * Index of the next unread char; reset to 0 once parse deletes the consumed text.
	 */
	private int pos = 0;
	// One entry per open object or array: the member name it stands under, or null.
	private final ArrayList<String> names = new ArrayList<String>();
	/**
	 * Parallel to names: true for an object, false for an array. The top entry decides whether a
	 * string after ',' is a key.
	 */
	private final ArrayList<Boolean> inObject = new ArrayList<Boolean>();
	/**
	 * A key whose value has not ended yet; takeName hands it to that value and clears it.
	 */
	private String pendingName = null;
	private boolean expectName = false;
	/**
	 * Set at the first non-whitespace char, so onDocumentStart fires only once.
	 */
	private boolean started = false;
	private boolean validate = true;
	private boolean fireBrackets = false;

	public JsonEventParser(JsonEventListener listener) {
		this.listener = listener;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/** Takes "name=value": FireEventsOnBrackets. Parsed content is never cached (CacheContent=false). */
	public void config(String setting) {
		// A setting without '=' gives -1, and the substring call then throws; any other name is
		// ignored.
		int eq = setting.indexOf('=');
		if (setting.substring(0, eq).trim().equalsIgnoreCase("FireEventsOnBrackets"))
			fireBrackets = setting.substring(eq + 1).trim().equalsIgnoreCase("true");
	}

	public void input(char[] data, int offset, int length) {
		buffer.append(data, offset, length);
	}

	public void parse() throws BigQueryException {
		while (true) {
			while (pos < buffer.length() && Character.isWhitespace(buffer.charAt(pos)))
				pos++;
			if (pos >= buffer.length())
				break;
			char c = buffer.charAt(pos);
			if (!started) {
				started = true;
				listener.onDocumentStart();
			}
			if (c == '{' || c == '[') {
				pos++;
				// The pending key belongs to this container and is kept until its closing bracket.
				// For {"a":{"b":1}}, '{' pushes "a", '}' pops it and ends "a", and the outer '}'
				// pops null, which ends the document.
				names.add(takeName());
				inObject.add(c == '{');
				expectName = c == '{';
				if (fireBrackets)
					listener.onStartElement(String.valueOf(c));
			} else if (c == '}' || c == ']') {
				pos++;
				// An unmatched closing bracket throws even when validate is off.
				if (names.isEmpty())
					throw syntaxError(c);
				String name = names.remove(names.size() - 1);
				inObject.remove(inObject.size() - 1);
				if (fireBrackets)
					listener.onEndElement(String.valueOf(c));
				endValue(name);
			} else if (c == ',') {
				pos++;
				// After a comma inside an object the next string is a key; inside an array or at
				// top level it is a value.
				expectName = !inObject.isEmpty() && inObject.get(inObject.size() - 1);
			} else if (c == ':') {
				pos++;
			} else if (c == '"') {
				int end = findStringEnd(pos);
				// The string is not closed yet, so it stays in the buffer for the next input.
				if (end < 0)
					break;
				String text = unescape(pos + 1, end);
				pos = end + 1;
				if (expectName) {
					expectName = false;
					pendingName = text;
					listener.onStartElement(text);
				} else {
					// Quotes are put back around the decoded text so a listener can tell a string
					// from a literal; inner quotes are not re-escaped.
					listener.onCharacters("\"" + text + "\"");
					// A scalar ends its member at once: "n":5 fires start n, characters 5, then
					// end n.
					endValue(takeName());
				}
			} else {
				int end = pos;
				while (end < buffer.length() && "{}[],: \t\r\n".indexOf(buffer.charAt(end)) < 0)
					end++;
				// A literal at the end of the text may still be growing.
				if (end >= buffer.length())
					break;
				String token = buffer.substring(pos, end);
				// Checked only when validate is on. "1.5e+3" passes, but "tru" throws.
				if (validate && !token.matches("true|false|null|-?[0-9][0-9.eE+-]*"))
					throw syntaxError(c);
				pos = end;
				listener.onCharacters(token);
				endValue(takeName());
			}
		}
		// The unfinished token, if any, now begins at index 0.
		buffer.delete(0, pos);
		pos = 0;
	}

	private String takeName() {
		String name = pendingName;
		pendingName = null;
		return name;
	}

	private void endValue(String name) {
		if (name != null)
			listener.onEndElement(name);
		// Fires whenever the stack is empty after a value, so a top-level scalar ends the document
		// too.
		if (names.isEmpty() && started)
			listener.onDocumentEnd();
	}

	private BigQueryException syntaxError(char c) {
		return new BigQueryException("GoogleBigQuery", "Invalid JSON markup: unexpected '" + c + "'.");
	}

	private int findStringEnd(int start) {
		for (int i = start + 1; i < buffer.length(); i++) {
			char c = buffer.charAt(i);
			// Skips the escaped char, so \" does not end the string.
			if (c == '\\')
				i++;
			else if (c == '"')
				return i;
		}
		return -1;
	}

	private String unescape(int start, int end) {
		StringBuilder sb = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = buffer.charAt(i);
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = buffer.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(buffer.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
