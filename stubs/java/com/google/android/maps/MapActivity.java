/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapActivity), which is not available.
 * It is a plain Activity; roboguice.activity.RoboMapActivity extends it.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class of activities that show a {@link MapView}.
 */
public abstract class MapActivity extends Activity {

    /**
     * Tells whether the activity shows route information.
     *
     * @return true if a route is displayed
     */
    protected abstract boolean isRouteDisplayed();

    /**
     * Tells whether the activity shows the device location.
     *
     * @return false unless a subclass says otherwise
     */
    protected boolean isLocationDisplayed() {
        return false;
    }
}
