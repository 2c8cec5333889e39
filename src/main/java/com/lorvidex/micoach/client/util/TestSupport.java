/*
 * Reads a boolean test-support switch from a string resource once and caches it for the process.
 */
package com.lorvidex.micoach.client.util;

import android.content.Context;

import com.lorvidex.micoach.R;

public final class TestSupport {

	/**
	 * Null means the value is not loaded yet; the context passed on the first call decides it.
	 */
	private static Boolean isOn;

	private TestSupport() {

	}

	public static boolean isOn(Context context) {
		if (isOn == null) {
			isOn = loadFromResources(context);
		}
		return isOn;
	}

	private static boolean loadFromResources(Context context) {
		String value = context.getString(R.string.testSupport);
		// Yields true only for "true" in any letter case; any other text gives false.
		Boolean result = Boolean.parseBoolean(value);
		return result != null ? result : false;
	}
}
