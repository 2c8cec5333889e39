/*
 * Stand-in server helper: the few lines of JSON reading and writing that the stand-in of the app's
 * server needs (the JDK has no JSON library and the server takes no dependency).
 */
package com.lorvidex.stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal JSON parser and writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or
 * Double, and true/false/null their Java values.
 */
public final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/**
	 * Parses a JSON text.
	 *
	 * @param text the JSON text; null or blank gives null
	 * @return the value
	 * @throws IllegalArgumentException when the text is not JSON
	 */
	public static Object parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		Json parser = new Json(text);
		Object value = parser.value();
		parser.skip();
		if (parser.pos != text.length()) {
			throw new IllegalArgumentException("Trailing text at " + parser.pos);
		}
		return value;
	}

	/**
	 * Parses a JSON object.
	 *
	 * @param text the JSON text
	 * @return the object, or an empty map when the text is blank or not an object
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> object(String text) {
		Object value = parse(text);
		return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
	}

	/**
	 * Writes a value as JSON.
	 *
	 * @param value a Map, Collection, String, Number, Boolean or null
	 * @return the JSON text
	 */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	/**
	 * Builds an ordered map from alternating keys and values.
	 *
	 * @param keysAndValues key, value, key, value ...
	 * @return the map
	 */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(first ? "" : ",");
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				sb.append(first ? "" : ",");
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(value);
		}
	}

	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private Object value() {
		skip();
		if (pos >= text.length()) {
			throw new IllegalArgumentException("Unexpected end");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skip();
			if (text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			do {
				skip();
				String key = string();
				skip();
				expect(':');
				map.put(key, value());
				skip();
			} while (text.charAt(pos++) == ',');
			check(text.charAt(pos - 1) == '}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skip();
			if (text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			do {
				list.add(value());
				skip();
			} while (text.charAt(pos++) == ',');
			check(text.charAt(pos - 1) == ']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return "null".equals(word) ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		check(!number.isEmpty());
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		char c;
		while ((c = text.charAt(pos++)) != '"') {
			if (c == '\\') {
				c = text.charAt(pos++);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
					pos += 4;
				} else {
					c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private void expect(char c) {
		check(pos < text.length() && text.charAt(pos) == c);
		pos++;
	}

	private void check(boolean ok) {
		if (!ok) {
			throw new IllegalArgumentException("Bad JSON at " + pos);
		}
	}
}
