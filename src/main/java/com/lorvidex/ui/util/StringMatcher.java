package com.lorvidex.ui.util;

/*
 * Simple token match, used for filtering suggestions.
 * 
 * The string is scanned for the first character of the key. Once it is
 * found, the following characters must match the rest of the key one by one;
 * at the first mismatch after that the search gives up and no later
 * position of the string is tried.
 */
public class StringMatcher {

	/**
	 * Example: key "ab" matches "cab" but not "aab". There the first a is followed by another a,
	 * and the search stops. Comparison is case-sensitive.
	 */
	public static boolean match(String string, String key) {

		if (string == null || key == null)
			return false;

		if (key.length() > string.length()) {
			return false;
		}

		if (key.length() == 0)
			return true;

		int i = 0, k = 0;

		do {

			if (key.charAt(k) == string.charAt(i)) {
				i++;
				k++;
			} else if (k > 0)
				break;
			else
				i++;

		} while (i < string.length() && k < key.length());

		if (k == key.length())
			return true;

		return false;

	}
}
