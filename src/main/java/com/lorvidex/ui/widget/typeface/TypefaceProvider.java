package com.lorvidex.ui.widget.typeface;

import android.graphics.Typeface;

/**
 * Typeface provider interface
 */
public interface TypefaceProvider {

	/**
	 * Creates a typeface given a name of the typeface. 
	 * 
	 * @param typefaceName
	 * @return a typeface given a name.
	 */
	public Typeface getByName(String typefaceName);
	
}
