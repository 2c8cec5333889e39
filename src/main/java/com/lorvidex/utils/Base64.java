/*
 * Wraps the platform decoder in one static method; the private constructor keeps the class from
 * being instantiated.
 */
package com.lorvidex.utils;

/**
 * Base64 decoding of data received as text.
 */
public final class Base64
{
	private Base64()
	{
	}

	/**
	 * Decodes Base64 text (the standard alphabet, with padding; line breaks are skipped).
	 * 
	 * @param data
	 *            the Base64 text as bytes.
	 * @return the decoded bytes.
	 * @throws IllegalArgumentException
	 *             if the text is not valid Base64.
	 */
	public static byte[] Base64decode(byte[] data)
	{
		// The flags are fixed to DEFAULT, so callers cannot choose other decoding modes.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
