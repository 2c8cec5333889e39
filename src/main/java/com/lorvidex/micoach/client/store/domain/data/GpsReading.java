package com.lorvidex.micoach.client.store.domain.data;

import android.location.Location;

/**
 * One GPS fix, or a status event that carries no position.
 */
public class GpsReading {
    private byte statusCode;
    private long timestamp;
    private long phoneTimestamp;
    private double latitude;
    private double longitude;
    private float accuracy;
    private float altitude;
    private int intervalOrderNumber;

    protected GpsReading() {
    }

    /* public accessors */
    /**
     * Quality control analysis for bad GPS readings
     * 
     * @param maxAcceptableAccuracy
     *            maximum allowed accuracy value.
     * @returns true if the reading is valid.
     */
    public boolean isValid(float maxAcceptableAccuracy) {
        // A fix is valid only when the timestamp is not negative, the latitude and longitude are
        // within their degree ranges, and the accuracy is at most the given limit. A NaN accuracy
        // fails the check because every comparison with NaN is false.
        if (timestamp >= 0 && latitude >= -90 && latitude <= 90 && longitude >= -180
                && longitude <= 180 && accuracy <= maxAcceptableAccuracy) {
            return true;
        } else {
            return false;
        }
    }

    public byte getStatusCode() {
        return statusCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getPhoneTimestamp() {
        return phoneTimestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    /**
     * @return the intervalOrderNumber
     */
    public int getIntervalOrderNumber() {
        return intervalOrderNumber;
    }

    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPhoneTimestamp(long phoneTimestamp) {
        this.phoneTimestamp = phoneTimestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * @param intervalOrderNumber
     *            the intervalOrderNumber to set
     */
    public void setIntervalOrderNumber(int intervalOrderNumber) {
        this.intervalOrderNumber = intervalOrderNumber;
    }

    @Override
    public String toString() {
        return "GpsReading [timestamp=" + timestamp + ", latitude=" + latitude + ", longitude="
                + longitude + ", accuracy=" + accuracy + ", altitude=" + altitude + "]";
    }

    /**
     * Creates a GPS reading out of a regular Android Location object
     * 
     * @param location
     *            the Android Location object
     * @return a GPS reading
     */
    public static GpsReading fromLocation(Location location, long phoneTimestamp,
            int currIntervalOrderNumber) {
        // Builds a reading from an Android Location; the status code stays 0.
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        float alt = (float) location.getAltitude();
        // NaN altitude and accuracy are stored as 0. A 0 accuracy always passes the isValid check.
        alt = Float.isNaN(alt) ? 0f : alt;
        float accuracy = location.getAccuracy();
        accuracy = Float.isNaN(accuracy) ? 0f : accuracy;
        GpsReading retval = new GpsReading();
        // Takes the fix time from the location; the phone time is kept as a separate value.
        retval.setTimestamp(location.getTime());
        retval.setPhoneTimestamp(phoneTimestamp);
        retval.setLatitude(lat);
        retval.setLongitude(lon);
        retval.setAccuracy(accuracy);
        retval.setAltitude(alt);
        retval.setIntervalOrderNumber(currIntervalOrderNumber);

        return retval;
    }

    /**
     * Create a GPS reading out of an existing reading
     * 
     * @param reading
     *            the GPS reading to use
     * @return a GPS reading
     */
    public static GpsReading copy(GpsReading reading) {
        // Field-by-field copy; any new field has to be added here as well.
        GpsReading retval = new GpsReading();
        retval.setStatusCode(reading.getStatusCode());
        retval.setTimestamp(reading.getTimestamp());
        retval.setPhoneTimestamp(reading.getPhoneTimestamp());
        retval.setLatitude(reading.getLatitude());
        retval.setLongitude(reading.getLongitude());
        retval.setAccuracy(reading.getAccuracy());
        retval.setAltitude(reading.getAltitude());
        retval.setIntervalOrderNumber(reading.getIntervalOrderNumber());

        return retval;
    }

    /**
     * Create a GPS reading based on a status event, with no other fields filled in. For cases where
     * we need to signal state changes but not read real data.
     * 
     * @param eventCode
     *            status or event that should be applied to the current reading.
     */
    public static GpsReading fromStatusEvent(byte eventCode, long timestamp,
            int currIntervalOrderNumber) {
        // The position fields stay 0, and a 0 accuracy still passes isValid. Callers need the
        // status code to tell these readings apart from real fixes.
        GpsReading retval = new GpsReading();
        retval.setStatusCode(eventCode);
        retval.setTimestamp(timestamp);
        retval.setIntervalOrderNumber(currIntervalOrderNumber);
        return retval;
    }

    /**
     * Every field is zero, including the timestamp, so isValid accepts this reading whenever the
     * limit is 0 or more.
     */
    public static GpsReading empty() {
        return new GpsReading();
    }
}
