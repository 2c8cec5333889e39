/*
 * Applies the locale in s_Locale to the app's resources at start-up and again after every
 * configuration change, because each change hands in a configuration that carries the system's
 * locale. While s_Locale is null nothing is touched and the device locale stays in effect.
 */
package com.lorvidex.micoach;

import java.util.Locale;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The app's Application: keeps the locale chosen in the settings applied to the app's configuration.
 * RoboGuice builds its injector for it from the string-array resource roboguice_modules.
 */
public class OurApplication extends Application {

    /** The locale chosen by the user, or null for the device's own. */
    public static Locale s_Locale;

    @Override
    public void onCreate() {
        super.onCreate();
        applyLocale(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale(newConfig);
    }

    private void applyLocale(Configuration base) {
        // The equality check skips the copy and the resource update when the locale already
        // matches.
        if (s_Locale != null && !s_Locale.equals(base.locale)) {
            Configuration config = new Configuration(base);
            config.locale = s_Locale;
            Locale.setDefault(s_Locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }
}
