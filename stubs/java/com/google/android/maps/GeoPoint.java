/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.GeoPoint), which is not available.
 */
package com.google.android.maps;

/**
 * An immutable latitude and longitude pair in microdegrees.
 */
public class GeoPoint {

    /**
     * There is no equals here, so points compare by identity; the Maps v1 GeoPoint compares
     * coordinates.
     */
    private final int latitudeE6;
    private final int longitudeE6;

    /**
     * Creates a point.
     *
     * @param latitudeE6 latitude in microdegrees (degrees * 1E6)
     * @param longitudeE6 longitude in microdegrees (degrees * 1E6)
     */
    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * @return the latitude in microdegrees
     */
    public int getLatitudeE6() {
        return latitudeE6;
    }

    /**
     * @return the longitude in microdegrees
     */
    public int getLongitudeE6() {
        return longitudeE6;
    }
}
