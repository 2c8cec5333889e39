/*
 * Carries one snapshot of workout metrics across the JNI boundary in both directions, as a mutable
 * bean. Every field is a primitive that starts at 0, and each setter stores its argument
 * unchanged, with no unit conversion or range check. Java callers fill it through the setters
 * before passing it down. After the native side has written the fields directly, they read it back
 * through the getters.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * Live workout metrics exchanged with the native watch controller: the phone sends them in dual
 * mode (BatelliController.dualModeUpdateInstantMetrics / dualModeUpdateSummaryMetrics) and the
 * native side reports the watch's own through BatelliController.didUpdateSensorReading. A plain
 * holder with a no-argument constructor; the native side reads and writes the fields directly by
 * name and JNI type:
 * <ul>
 * <li>{@code heartRate} (int, "I"): heart rate in beats per minute;</li>
 * <li>{@code workoutTime} (int, "I"): workout time in seconds;</li>
 * <li>{@code distance} (int, "I"): distance in meters;</li>
 * <li>{@code calories} (int, "I"): calories burnt, in kcal;</li>
 * <li>{@code pace} (int, "I"): current pace per kilometer, as WorkoutStatisticsConverter truncates it to int;</li>
 * <li>{@code avgPace} (int, "I"): average pace per kilometer, in the same unit as pace;</li>
 * <li>{@code speed} (int, "I"): current speed in tenths of a meter per second;</li>
 * <li>{@code avgSpeed} (int, "I"): average speed in tenths of a meter per second;</li>
 * <li>{@code strideRate} (int, "I"): stride rate in strides per minute;</li>
 * <li>{@code steps} (int, "I"): total steps;</li>
 * <li>{@code runScore} (int, "I"): run score;</li>
 * <li>{@code timestampUTC} (long, "J"): time of the readings in seconds since the epoch, UTC;</li>
 * </ul>
 * BatelliStatisticsEvent is its Parcelable twin, with the same fields in the same order.
 */
public class BatelliSensorReadings {

    /**
     * The declared names and JNI types are the key the native code looks fields up by. Renaming a
     * field or changing its type still compiles, but the native lookup then fails at run time.
     */
    private int heartRate;
    private int workoutTime;
    private int distance;
    private int calories;
    /**
     * Carried as a whole number, so fractions are lost: a pace of 5.9 before conversion travels as
     * 5.
     */
    private int pace;
    private int avgPace;
    /**
     * Fixed point: 3.5 m/s travels as 35, so a reader divides by 10 to get meters per second.
     */
    private int speed;
    private int avgSpeed;
    private int strideRate;
    private int steps;
    private int runScore;
    /**
     * The only 64-bit field. Native code must access it with the J signature, not I.
     */
    private long timestampUTC;

    /**
     * @return the heart rate in beats per minute
     */
    public int getHeartRate() {
        // Returns whatever a setter or the native side wrote last, or 0 if neither has written.
        return heartRate;
    }

    /**
     * @param heartRate the heart rate in beats per minute
     */
    public void setHeartRate(int heartRate) {
        // No check is made, so a zero or negative rate is stored and passed on as given.
        this.heartRate = heartRate;
    }

    /**
     * @return the workout time in seconds
     */
    public int getWorkoutTime() {
        // Whole seconds: 1 h 2 min 5 s is 3725.
        return workoutTime;
    }

    /**
     * @param workoutTime the workout time in seconds
     */
    public void setWorkoutTime(int workoutTime) {
        this.workoutTime = workoutTime;
    }

    /**
     * @return the distance in meters
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @param distance the distance in meters
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return the calories burnt, in kcal
     */
    public int getCalories() {
        return calories;
    }

    /**
     * @param calories the calories burnt, in kcal
     */
    public void setCalories(int calories) {
        this.calories = calories;
    }

    /**
     * @return the current pace per kilometer, as WorkoutStatisticsConverter truncates it to int
     */
    public int getPace() {
        return pace;
    }

    /**
     * @param pace the current pace per kilometer, as WorkoutStatisticsConverter truncates it to int
     */
    public void setPace(int pace) {
        this.pace = pace;
    }

    /**
     * @return the average pace per kilometer, in the same unit as pace
     */
    public int getAvgPace() {
        return avgPace;
    }

    /**
     * @param avgPace the average pace per kilometer, in the same unit as pace
     */
    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    /**
     * @return the current speed in tenths of a meter per second
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * @param speed the current speed in tenths of a meter per second
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * @return the average speed in tenths of a meter per second
     */
    public int getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * @param avgSpeed the average speed in tenths of a meter per second
     */
    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /**
     * @return the stride rate in strides per minute
     */
    public int getStrideRate() {
        return strideRate;
    }

    /**
     * @param strideRate the stride rate in strides per minute
     */
    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    /**
     * @return the total steps
     */
    public int getSteps() {
        return steps;
    }

    /**
     * @param steps the total steps
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * @return the run score
     */
    public int getRunScore() {
        return runScore;
    }

    /**
     * @param runScore the run score
     */
    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }

    /**
     * @return the time of the readings in seconds since the epoch, UTC
     */
    public long getTimestampUTC() {
        return timestampUTC;
    }

    /**
     * @param timestampUTC the time of the readings in seconds since the epoch, UTC
     */
    public void setTimestampUTC(long timestampUTC) {
        // Seconds, not milliseconds: a value from System.currentTimeMillis must be divided by 1000
        // before it is set here.
        this.timestampUTC = timestampUTC;
    }
}
