/*
 * Holds one sampled workout reading as a database row: GPS position, altitude and accuracy, speed,
 * distance, calories, heart rate, interval number, phone time and optional stride data.
 * ReadingEventFactory fills it, rounding altitude and accuracy to whole numbers and converting
 * speed and distance to integers. It is the only event type in this package whose hasReading
 * returns true.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Storage class for workout readings (GPS, HRM and others).
 */
@DatabaseTable(tableName = "WorkoutData_Readings")
public class ReadingEvent extends WorkoutEvent {

    /**
     * Column name of the heart-rate field; its annotation uses this constant, so queries and the
     * mapping share one string.
     */
    public static final String HRM_FIELD = "hrm";

    /**
     * The speed field's annotation spells this column name out as a literal instead of using this
     * constant, so a rename must change both.
     */
    public static final String SPEED_FIELD = "speed";

    /**
     * Latitude.
     */
    @DatabaseField(canBeNull = false)
    private double latitude;

    /**
     * Longitude.
     */
    @DatabaseField(canBeNull = false)
    private double longitude;

    /**
     * Altitude.
     */
    @DatabaseField(canBeNull = false)
    private int altitude;

    /**
     * Speed.
     */
    @DatabaseField(canBeNull = false, columnName = "speed")
    private int speed;

    /**
     * Distance.
     */
    @DatabaseField(canBeNull = false)
    private int distance;

    /**
     * latLon accuracy.
     */
    @DatabaseField(canBeNull = false)
    private int latLonAccuracy;

    /**
     * Calories.
     */
    @DatabaseField(canBeNull = false)
    private int calories;

    /**
     * Heart-rate monitor reading.
     */
    @DatabaseField(canBeNull = false, columnName = HRM_FIELD)
    private int hrm;

    /**
     * Interval order number for this reading.
     */
    @DatabaseField(canBeNull = false)
    private int intervalOrderNumber;

    /**
     * Timestamp, recorded in the phone.
     */
    @DatabaseField(canBeNull = false)
    private long phoneTimestamp;
    
    /**
     * Stride rate value.
     */
    @DatabaseField(canBeNull = true, columnName="strideRate")
    private int strideRate;
    
    /**
     * Total steps value.
     */
    @DatabaseField(canBeNull = true, columnName="totalSteps")
    private int totalSteps;

    @Override
    public boolean hasReading() {
        return true;
    }

    @Override
    public boolean hasNarrationData() {
        return false;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getLatLonAccuracy() {
        return latLonAccuracy;
    }

    public int getCalories() {
        return calories;
    }

    public int getIntervalOrderNumber() {
        return intervalOrderNumber;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * The factory sets this only for readings with event code 0, and forces it to rise strictly:
     * if the previous value was 5000 and a new reading gives 4990, 5001 is stored. Otherwise it
     * takes the heart-rate sample's time or stays 0.
     */
    public long getPhoneTimestamp() {
        return phoneTimestamp;
    }

    /**
     * The factory stores the monitor value only when it is above 0. With no valid value it stores
     * -1, unless the event code is 0, in which case the field is left at 0.
     */
    public int getHrm() {
        return hrm;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setLatLonAccuracy(int latLonAccuracy) {
         this.latLonAccuracy = latLonAccuracy;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setIntervalOrderNumber(int intervalOrderNumber) {
        this.intervalOrderNumber = intervalOrderNumber;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPhoneTimestamp(long phoneTimestamp) {
        this.phoneTimestamp = phoneTimestamp;
    }

    public void setHrm(int hrm) {
        this.hrm = hrm;
    }

    /**
     * The columns allow null, but the fields are primitive ints, so a reading built without stride
     * data keeps 0 in both stride fields.
     */
    public int getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

}
