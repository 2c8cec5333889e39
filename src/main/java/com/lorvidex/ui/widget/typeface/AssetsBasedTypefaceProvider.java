/*
 * Loads typefaces from the assets folder by asset path and keeps the most recently used ones in an
 * LruCache. Repeated requests for the same name then return the same Typeface instance without
 * reading the font file again.
 */
package com.lorvidex.ui.widget.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

/**
 * Typeface provider which is based on assets folder. 
 *
 */
public class AssetsBasedTypefaceProvider implements TypefaceProvider {
	
	/** Asset Manager, using as a source of assets */
	private AssetManager mAssetManager;
	
	/** Cache */
	private LruCache<String, Typeface> mTypefaceCache;
	
	
	/**
	 * Constructor
	 */
	public AssetsBasedTypefaceProvider(AssetManager assetManager) {
		// Defaults the cache to 12 entries; LruCache counts one unit per entry unless sizeOf is
		// overridden, so the size is a number of typefaces.
		this(assetManager, 12);
	}

	/**
	 * Constructor
	 */
	public AssetsBasedTypefaceProvider(AssetManager assetManager, int cacheSize) {
		mAssetManager = assetManager;
		mTypefaceCache = new LruCache<String, Typeface>(cacheSize);
	}
	
	@Override
	public Typeface getByName(String typefaceName) {
		Typeface typeface = mTypefaceCache.get(typefaceName);
		
		if (typeface == null) {
			// On a miss the name is used directly as the asset path, and the result is cached
			// under that same name.
			typeface = Typeface.createFromAsset(mAssetManager, typefaceName);
			mTypefaceCache.put(typefaceName, typeface);
		}
		
		return typeface;
	}

}
