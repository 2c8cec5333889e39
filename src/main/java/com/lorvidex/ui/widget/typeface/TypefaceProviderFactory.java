/*
 * Hands out one shared AssetsBasedTypefaceProvider, created lazily on the first call from that
 * call's context assets; later calls return that instance and ignore their context.
 */
package com.lorvidex.ui.widget.typeface;

import android.content.Context;

/**
 * Typeface provider factory 
 */
public class TypefaceProviderFactory {

	/** Typeface provider instance (singleton) */
	private static TypefaceProvider sTypefaceProvider;
	
	/**
	 * @param context the context
	 * @return the reference to the typeface provider given the context 
	 */
	public static TypefaceProvider getTypefaceProvider(Context context) {
		if (sTypefaceProvider == null) {
			sTypefaceProvider = new AssetsBasedTypefaceProvider(context.getAssets());
		}
		
		return sTypefaceProvider;
	}
}
