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

/** Minimal JSON parser and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
public final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** Parses a JSON text. */
	public static Object parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		return new Json(text).value();
	}

	/** Parses a JSON object. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> object(String text) {
		Object value = parse(text);
		return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
	}

	/** Writes a value as JSON. */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	/** Builds an ordered map from alternating keys and values. */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map || value instanceof Collection) {
			boolean isMap = value instanceof Map;
			sb.append(isMap ? '{' : '[');
			String separator = "";
			for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (Collection<?>) value) {
				sb.append(separator);
				separator = ",";
				if (isMap) {
					write(sb, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
					sb.append(':');
					item = ((Map.Entry<?, ?>) item).getValue();
				}
				write(sb, item);
			}
			sb.append(isMap ? '}' : ']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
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
		char c = text.charAt(pos);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			pos++;
			for (skip(); text.charAt(pos) != (c == '{' ? '}' : ']'); skip()) {
				if (c == '{') {
					String key = string();
					skip();
					expect(':');
					map.put(key, value());
				} else {
					list.add(value());
				}
				skip();
				// A missing comma is skipped over and a trailing comma before the closing bracket
				// is accepted, whereas strict JSON rejects both.
				pos += text.charAt(pos) == ',' ? 1 : 0;
			}
			pos++;
			return c == '{' ? map : list;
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
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		for (char c; (c = text.charAt(pos++)) != '"'; sb.append(c)) {
			if (c == '\\') {
				c = text.charAt(pos++);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
					pos += 4;
				} else {
					c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
				}
			}
		}
		return sb.toString();
	}

	private void expect(char c) {
		if (pos >= text.length() || text.charAt(pos++) != c) {
			throw new IllegalArgumentException("Expected " + c + " at " + pos);
		}
	}
}
