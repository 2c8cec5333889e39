/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.Overlay), which is not available.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn on top of a {@link MapView}.
 */
public abstract class Overlay {

    /**
     * Draws this overlay; the default draws nothing.
     *
     * @param canvas the canvas of the map view
     * @param mapView the map view being drawn
     * @param shadow true for the shadow pass (this stand-in only makes the non-shadow pass)
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
