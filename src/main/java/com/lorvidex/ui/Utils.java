/*
 * Picks the drawer icon that matches the current theme: black on the light brand theme, white
 * otherwise.
 */
package com.lorvidex.ui;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	public final static int TEXT_STYLE_NORMAL = 0;
	public final static int TEXT_STYLE_BOLD = 1;
	public final static int TEXT_STYLE_ITALIC = 2;
	
	/**
	 * Gets the Drawer depending on the themes.
	 * 
	 * @param context the context
	 * @return the drawer depending on the theme
	 */
	public static int getDrawerDependingOnTheme(Context context) {
		int resourceid = R.drawable.ic_drawer_white;
		int defaultTheme;
		try {
			defaultTheme = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).applicationInfo.theme;

			// The manifest theme is passed as the fallback, so only a saved or declared
			// BrandTheme_Light selects the black icon.
			if (ThemePreferences.getPreferredTheme(context, defaultTheme) == R.style.BrandTheme_Light) {
				resourceid = R.drawable.ic_drawer_black;
			}

		} catch (Exception e) {
			// Any lookup failure returns the white icon.
			return R.drawable.ic_drawer_white;
		}
		return resourceid;
	}
}
