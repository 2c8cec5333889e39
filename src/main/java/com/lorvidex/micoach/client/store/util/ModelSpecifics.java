/*
 * Works out device model quirks once, in a static initializer that runs when the class is first
 * used, and exposes the results through static getters. Build.MODEL is matched against three
 * Xperia model codes. Only when none matches are the Samsung manufacturer or brand checked.
 */
package com.lorvidex.micoach.client.store.util;

import android.os.Build;

public final class ModelSpecifics
{
	public static final int FROYO = 8;

	public static final int GINGERBREAD = 9;

	public static final int HONEYCOMB = 11;
	
	public static final int ICE_CREAM_SANDWICH = 14;
	
	private static final String SONY_ERICSSON_XPERIA_X10_MINI_PRO = "U20i";

	private static final String SONY_ERICSSON_XPERIA_X10_MINI_PRO2 = "ST15i";

	private static final String SONY_ERICSSON_XPERIA_ACTIVE = "ST17i";
	
	private static final String SAMSUNG = "samsung";
	
	private static final String[] XPERIAS = {SONY_ERICSSON_XPERIA_X10_MINI_PRO, SONY_ERICSSON_XPERIA_X10_MINI_PRO2, SONY_ERICSSON_XPERIA_ACTIVE};

	private static boolean xperia = false;
	
	/**
	 * Stays at the float default 0.0f unless a listed Xperia model matches.
	 */
	private static float xperiaSfEditTextTranslate;
	
	private static boolean doAudioShutteringHack = false;

	static
	{
		init();
	}
	
	private ModelSpecifics()
	{
	}

	private static void init() 
	{
		String model = Build.MODEL;
		int idx = 0;
		for(String item : XPERIAS)
		{
			if(item.equals(model))
			{
				xperia = true;
				// idx is the match's position in XPERIAS: U20i gives 2.0f, ST15i gives 4.0f and
				// ST17i gives 0.0f.
				switch(idx)
				{
					case 0 : xperiaSfEditTextTranslate = 2.0f; break;
					case 1 : xperiaSfEditTextTranslate = 4.0f; break;
					default : xperiaSfEditTextTranslate = 0.0f; break;
				}
				break;
			}
			idx++;
		}
		
		if(!xperia && (SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER) || SAMSUNG.equalsIgnoreCase(Build.BRAND)))
		{
			// The flag is set only on Samsung devices with SDK_INT of at least 14. For example,
			// SDK 10 leaves it false and SDK 14 makes it true.
			doAudioShutteringHack = Build.VERSION.SDK_INT < ICE_CREAM_SANDWICH ? false : true;
		}
	}

	public static boolean isXperia()
	{
		return xperia;
	}

	public static float getXperiaEditTextTranslate()
	{
		return xperiaSfEditTextTranslate;
	}

	public static boolean doAudioShutteringHack()
	{
		return doAudioShutteringHack;
	}
}
