package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Utility class for calculating distance.
 */

public final class Distance {

    private static final long TO_MILLIMETERS = 1609344L;

    private Distance() {
    }

    /**
     * Calculate absolute distance using the gps coordinates.
     * 
     * @param r1
     *            the r1
     * @param r2
     *            the r2
     * @return the distance
     */
    public static long calculate(GpsReading r1, GpsReading r2) {
        double latA = r1.getLatitude();
        double lonA = r1.getLongitude();
        double latB = r2.getLatitude();
        double lonB = r2.getLongitude();
        // The miles result is scaled by 1609344, the number of millimetres in a mile; for example
        // 0.001 miles becomes 1609 mm after the cast truncates.
        return (long) (MicoachDistanceCalculation.latLonDistance(latA, lonA, latB, lonB) * TO_MILLIMETERS);
    }

    /**
     * Class for the calculation of the distance in miles base upon the gps coordinates.
     */
    @SuppressWarnings("unused")
    private static class MicoachDistanceCalculation {

        private static final double EARTH_RADIUS = 3963.1676;

        private static final double DEG_2_RAD = Math.PI / 180;

        /**
         * This is the distance in miles of one degree of latitude, so degree differences can be
         * multiplied directly.
         */
        private static final double EARTH_RADIUS_RAD = EARTH_RADIUS * DEG_2_RAD;

        /**
         * This is a flat-earth approximation and is only reasonable over short distances; the
         * longitude difference is scaled by the cosine of the first point's latitude only.
         */
        public static float latLonDistance(double latA, double lonA, double latB, double lonB) {

            double lonDiff = lonA - lonB;
            double latDiff = latA - latB;
            double latOfInterest = latA;

            // Project to x-y coordinate system (moved to latitude of
            // interest)
            double xProjection = EARTH_RADIUS_RAD * lonDiff * Math.cos(latOfInterest * DEG_2_RAD);
            double yProjection = EARTH_RADIUS_RAD * latDiff;

            // Pythagoras
            double xProjectionSquare = xProjection * xProjection;
            double yProjectionSquare = yProjection * yProjection;
            double xyDistance = Math.sqrt(xProjectionSquare + yProjectionSquare);

            // Narrowing to float drops precision before the caller scales the value up by about
            // 1.6 million.
            return (float) xyDistance;

        }

    }

}
