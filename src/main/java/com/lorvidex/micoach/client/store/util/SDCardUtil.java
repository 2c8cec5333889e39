package com.lorvidex.micoach.client.store.util;

import android.os.Environment;

/**
 * Checks whether external storage is present.
 */
public final class SDCardUtil
{
	private SDCardUtil()
	{
	}

	/**
	 * Tells whether this device has an SD card.
	 * 
	 * @return true if an SD card is available in this device, or false 
	 */
	public static boolean hasSDCard()
	{
		// Only a fully mounted state counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
