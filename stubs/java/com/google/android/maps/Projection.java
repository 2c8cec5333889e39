/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.Projection), which is not available.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Translates between map coordinates and screen pixels of a {@link MapView}.
 */
public interface Projection {

    /**
     * Converts a map point to pixels relative to the map view's top-left corner.
     *
     * @param in the map point
     * @param out the point to fill, or null to get a new one
     * @return the filled point
     */
    Point toPixels(GeoPoint in, Point out);

    /**
     * Converts pixels relative to the map view's top-left corner to a map point.
     *
     * @param x horizontal pixel
     * @param y vertical pixel
     * @return the map point at that pixel
     */
    GeoPoint fromPixels(int x, int y);
}
