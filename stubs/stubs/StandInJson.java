// Part of the stand-in for Google BigQuery and its sign-in service (tests and trials only; not Google).
package stubs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tiny JSON reader and writer for the stand-in for Google's servers (objects are LinkedHashMaps, arrays Lists, numbers BigDecimals). */
final class StandInJson {
	private final String s;
	private int pos;

	private StandInJson(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		StandInJson p = new StandInJson(text);
		p.skip();
		Object v = p.value();
		p.skip();
		if (p.pos != p.s.length())
			throw new IllegalArgumentException("Unexpected data after JSON value at " + p.pos);
		return v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		if (text == null || text.isBlank())
			return new LinkedHashMap<>();
		Object o = parse(text);
		if (!(o instanceof Map))
			throw new IllegalArgumentException("A JSON object was expected");
		return (Map<String, Object>) o;
	}

	private void skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
	}

	private Object value() {
		if (pos >= s.length())
			throw new IllegalArgumentException("Unexpected end of JSON");
		char c = s.charAt(pos);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			pos++;
			skip();
			if (s.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				skip();
				String k = string();
				skip();
				expect(':');
				skip();
				m.put(k, value());
				skip();
				if (s.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect('}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			pos++;
			skip();
			if (s.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				skip();
				l.add(value());
				skip();
				if (s.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect(']');
				return l;
			}
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		// A number here is any run of sign, digit, point and exponent characters handed to
		// BigDecimal, so forms that strict JSON rejects, such as +1 or 01, are accepted.
		while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
			pos++;
		if (start == pos)
			throw new IllegalArgumentException("Unexpected character '" + c + "' at " + pos);
		return new BigDecimal(s.substring(start, pos));
	}

	private void expect(char c) {
		if (pos >= s.length() || s.charAt(pos) != c)
			throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
		pos++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			// Characters are copied as read, so raw control characters inside a string are
			// accepted here, where strict JSON requires them to be escaped.
			char c = s.charAt(pos++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(pos++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16)); pos += 4; break;
			// Any other escaped character stands for itself here, so an escape such as \x, which
			// strict JSON rejects, is read as x.
			default: b.append(e);
			}
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = it.next();
				quote(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<Object> l = (List<Object>) v;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					b.append(',');
				write(b, l.get(i));
			}
			b.append(']');
		} else if (v instanceof Boolean || v instanceof Number) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}

	/** Builds an object from key/value pairs, leaving out null values. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Follows a path of keys through nested objects; null when a step is missing. */
	@SuppressWarnings("unchecked")
	static Object get(Object o, String... path) {
		for (String k : path) {
			if (!(o instanceof Map))
				return null;
			o = ((Map<String, Object>) o).get(k);
		}
		return o;
	}

	static String str(Object o, String... path) {
		Object v = get(o, path);
		return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o, String... path) {
		Object v = get(o, path);
		return v instanceof Map ? (Map<String, Object>) v : null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o, String... path) {
		Object v = get(o, path);
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}
}
