/*
 * Read-only sample of a stored session, created and filled only by native code through JNI. Java
 * code outside this class has getters only, so it can read the values but never change them.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * One sample of a workout session stored on the watch, as the native controller delivers it
 * inside a {@link BatelliSession} (BatelliSession.setDataPointsArray). The native side fills the
 * fields directly by name and JNI type, after creating the object with the no-argument
 * constructor:
 * <ul>
 * <li>{@code timestamp} (int, "I"): seconds from the start of the session, as in
 * {@link BatelliSessionMarker};</li>
 * <li>{@code heartRate} (int, "I"): beats per minute, 0 without a heart rate monitor;</li>
 * <li>{@code strideRate} (int, "I"): strides per minute, 0 without a stride sensor;</li>
 * <li>{@code distance} (int, "I"): meters from the start of the session;</li>
 * <li>{@code speed} (float, "F"): meters per second.</li>
 * </ul>
 */
public class BatelliSessionDataPoint {

    /**
     * The same JNI contract applies: renaming a field or changing its type breaks the native field
     * lookup at run time, not at compile time.
     */
    private int timestamp;
    private int heartRate;
    private int strideRate;
    private int distance;
    /**
     * The only float field (signature F), so it keeps fractions: 2.75 m/s is stored as it is.
     */
    private float speed;

    /**
     * @return seconds from the start of the session
     */
    public int getTimestamp() {
        return timestamp;
    }

    /**
     * @return the heart rate in beats per minute
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * @return the stride rate in strides per minute
     */
    public int getStrideRate() {
        return strideRate;
    }

    /**
     * @return the distance in meters from the start of the session
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @return the speed in meters per second
     */
    public float getSpeed() {
        return speed;
    }
}
