/*
 * Holds one fixed latitude and longitude pair in degrees; the fields are public and final, so the
 * getters only mirror them, and no range is checked when a point is made.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio.map;

/**
 * One point of a workout route, in degrees.
 */
public class MapPoint {

    /** Latitude in degrees. */
    public final double latitude;

    /** Longitude in degrees. */
    public final double longitude;

    /**
     * @param latitude
     *            latitude in degrees.
     * @param longitude
     *            longitude in degrees.
     */
    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * @return the latitude in degrees.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude in degrees.
     */
    public double getLongitude() {
        return longitude;
    }
}
