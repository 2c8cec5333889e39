/*
 * Stores and reads a user-chosen theme resource id in private shared preferences. When nothing is
 * saved, it falls back to the application theme declared in the manifest, and then to the caller's
 * default.
 */
package com.lorvidex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ThemePreferences
{
    private final static String PREFS_NAME = "UI_Preferences";
    private final static String THEME_PREF = "UI_Theme";

    public static int getPreferredTheme(Context context, int defaultTheme) {
        int appTheme = 0;
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            appTheme = pInfo.applicationInfo.theme;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A theme of 0 means none was declared or the lookup failed, so the caller's default is
        // used instead.
        if (appTheme == 0) {
            appTheme = defaultTheme;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // A saved preference always wins over both fallbacks.
        return settings.getInt(THEME_PREF, appTheme);
    }

    public static void setPreferredTheme(Context context, int theme)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THEME_PREF, theme);
        // commit writes synchronously, so the next getPreferredTheme call sees the new value.
        editor.commit();
    }
}
