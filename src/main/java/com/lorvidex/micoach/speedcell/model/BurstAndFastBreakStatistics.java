/*
 * Holds burst and fast-break results as plain mutable values on top of the general statistics it
 * inherits, so one object carries both sets. Nothing is computed here: each field is filled
 * through its setter and read back through its getter. Unset numbers read as zero and unset arrays
 * read as null. The four array fields have no access modifier, so code in the same package can
 * read or replace them without the accessors.
 */
package com.lorvidex.micoach.speedcell.model;

/**
 * Store all statistics about bursts and fast breaks.
 */
public class BurstAndFastBreakStatistics extends GeneralStatistics {
    /**
     * Maximum and average speeds are kept separately for bursts and fast breaks; nothing checks
     * that a maximum is at least its average.
     */
    private float speedBurstsMax;           // Metric Speed during Bursts maximum value
    private float speedBurstsAvg;           // Metric Speed during Bursts average value
    private float speedFastBreaksMax;       // Metric Speed during FastBreaks maximum value
    private float speedFastBreaksAvg;       // Metric Speed during FastBreaks average value

    /**
     * Distances follow the same max/average pairing as the speeds above.
     */
    private float distanceBurstsMax;        // Metric Distance during Bursts: Max
    private float distanceBurstsAvg;        // Metric Distance during Burst: Average
    private float distanceFastBreaksMax;    // Metric Distance during FastBreaks: Max
    private float distanceFastBreaksAvg;    // Metric Distance during FastBreaks: Average

    /**
     * Ratios of burst or fast-break distance to game distance, stored as given; no division
     * happens in this class.
     */
    private float distanceGameBursts;        // Metric Bursts Distance / Game Distance
    private float distanceGameFastBreaks;    // Metric Fastbreaks Distance / Game Distance

    /**
     * These totals are floats even though they count events, unlike numberOfBursts and
     * numberOfFastBreaks below, which are ints; the class does not keep the two in step.
     */
    private float intensityBurstsTotal;             // Metric Number of Bursts Counter
    private float intensityFastBreaksTotal;         // Metric Number of Fastbreaks Counter
    /**
     * Per five-minute interval values: the highest count seen in any one interval and the mean
     * count per interval.
     */
    private float intensityBurstsMaxInFiveMinutes;  // Metric Bursts Counter in 5 Min Intervals: Max
    private float intensityBurstsAvgPerFiveMinutes; // Metric Bursts Counter in 5 Min Intervals: Average
    private float intensityFastBreaksMaxInFiveMinutes;  // Metric Fastbreaks Counter in 5 Min Intervals: Max
    private float intensityFastBreaksAvgPerFiveMinutes; // Metric Fastbreaks Counter in 5 Min Intervals: Average

    /**
     * Plain int counts; nothing ties them to the lengths of the arrays below.
     */
    private int numberOfBursts;         // Number of bursts
    private int numberOfFastBreaks;     // Number of fastbreaks

    /**
     * Package-private and null until set; one value per burst or fast break is expected, but the
     * length is not checked.
     */
    float[] burstsDistances;     // Set of bursts distances
    float[] fastBreaksDistances; // Set of fastbreaks distances
    float[] burstsSpeeds;        // Set of burst speeds
    float[] fastBreakSpeeds;     // Set of fastbreak speeds

    public float getSpeedBurstsMax() {
        return speedBurstsMax;
    }

    /**
     * Setters accept any float, including negative or NaN values, without checks.
     */
    public void setSpeedBurstsMax(float speedBurstsMax) {
        this.speedBurstsMax = speedBurstsMax;
    }

    public float getSpeedBurstsAvg() {
        return speedBurstsAvg;
    }

    public void setSpeedBurstsAvg(float speedBurstsAvg) {
        this.speedBurstsAvg = speedBurstsAvg;
    }


    public float getSpeedFastBreaksMax() {
        return speedFastBreaksMax;
    }

    public void setSpeedFastBreaksMax(float speedFastBreaksMax) {
        this.speedFastBreaksMax = speedFastBreaksMax;
    }

    public float getSpeedFastBreaksAvg() {
        return speedFastBreaksAvg;
    }

    public void setSpeedFastBreaksAvg(float speedFastBreaksAvg) {
        this.speedFastBreaksAvg = speedFastBreaksAvg;
    }


    public float getDistanceBurstsMax() {
        return distanceBurstsMax;
    }

    public void setDistanceBurstsMax(float distanceBurstsMax) {
        this.distanceBurstsMax = distanceBurstsMax;
    }

    public float getDistanceBurstsAvg() {
        return distanceBurstsAvg;
    }

    public void setDistanceBurstsAvg(float distanceBurstsAvg) {
        this.distanceBurstsAvg = distanceBurstsAvg;
    }

    public float getDistanceFastBreaksMax() {
        return distanceFastBreaksMax;
    }

    public void setDistanceFastBreaksMax(float distanceFastBreaksMax) {
        this.distanceFastBreaksMax = distanceFastBreaksMax;
    }

    public float getDistanceFastBreaksAvg() {
        return distanceFastBreaksAvg;
    }

    public void setDistanceFastBreaksAvg(float distanceFastBreaksAvg) {
        this.distanceFastBreaksAvg = distanceFastBreaksAvg;
    }


    public float getDistanceGameBursts() {
        return distanceGameBursts;
    }

    public void setDistanceGameBursts(float distanceGameBursts) {
        this.distanceGameBursts = distanceGameBursts;
    }

    public float getDistanceGameFastBreaks() {
        return distanceGameFastBreaks;
    }

    public void setDistanceGameFastBreaks(float distanceGameFastBreaks) {
        this.distanceGameFastBreaks = distanceGameFastBreaks;
    }


    /**
     * Setting this total leaves getNumberOfBursts unchanged, and the reverse is also true.
     */
    public float getIntensityBurstsTotal() {
        return intensityBurstsTotal;
    }

    public void setIntensityBurstsTotal(float intensityBurstsTotal) {
        this.intensityBurstsTotal = intensityBurstsTotal;
    }

    public float getIntensityFastBreaksTotal() {
        return intensityFastBreaksTotal;
    }

    public void setIntensityFastBreaksTotal(float intensityFastBreaksTotal) {
        this.intensityFastBreaksTotal = intensityFastBreaksTotal;
    }

    public float getIntensityBurstsMaxInFiveMinutes() {
        return intensityBurstsMaxInFiveMinutes;
    }

    public void setIntensityBurstsMaxInFiveMinutes(float intensityBurstsMaxInFiveMinutes) {
        this.intensityBurstsMaxInFiveMinutes = intensityBurstsMaxInFiveMinutes;
    }

    public float getIntensityBurstsAvgPerFiveMinutes() {
        return intensityBurstsAvgPerFiveMinutes;
    }

    public void setIntensityBurstsAvgPerFiveMinutes(float intensityBurstsAvgPerFiveMinutes) {
        this.intensityBurstsAvgPerFiveMinutes = intensityBurstsAvgPerFiveMinutes;
    }

    public float getIntensityFastBreaksMaxInFiveMinutes() {
        return intensityFastBreaksMaxInFiveMinutes;
    }

    public void setIntensityFastBreaksMaxInFiveMinutes(float intensityFastBreaksMaxInFiveMinutes) {
        this.intensityFastBreaksMaxInFiveMinutes = intensityFastBreaksMaxInFiveMinutes;
    }

    public float getIntensityFastBreaksAvgPerFiveMinutes() {
        return intensityFastBreaksAvgPerFiveMinutes;
    }

    public void setIntensityFastBreaksAvgPerFiveMinutes(float intensityFastBreaksAvgPerFiveMinutes) {
        this.intensityFastBreaksAvgPerFiveMinutes = intensityFastBreaksAvgPerFiveMinutes;
    }


    public int getNumberOfBursts() {
        return numberOfBursts;
    }

    /**
     * Any int is stored, including a negative one.
     */
    public void setNumberOfBursts(int numberOfBursts) {
        this.numberOfBursts = numberOfBursts;
    }

    public int getNumberOfFastBreaks() {
        return numberOfFastBreaks;
    }

    public void setNumberOfFastBreaks(int numberOfFastBreaks) {
        this.numberOfFastBreaks = numberOfFastBreaks;
    }


    /**
     * Returns the stored array itself rather than a copy, so changes a caller makes to it show up
     * in these statistics.
     */
    public float[] getBurstsDistances() {
        return burstsDistances;
    }

    /**
     * Keeps the reference passed in, so later writes by the caller to that array change these
     * statistics; null is accepted.
     */
    public void setBurstsDistances(float[] burstsDistances) {
        this.burstsDistances = burstsDistances;
    }

    public float[] getFastBreaksDistances() {
        return fastBreaksDistances;
    }

    public void setFastBreaksDistances(float[] fastBreaksDistances) {
        this.fastBreaksDistances = fastBreaksDistances;
    }

    /**
     * Shares the stored array the same way as the distance getters do.
     */
    public float[] getBurstsSpeeds() {
        return burstsSpeeds;
    }

    public void setBurstsSpeeds(float[] burstsSpeeds) {
        this.burstsSpeeds = burstsSpeeds;
    }

    public float[] getFastBreakSpeeds() {
        return fastBreakSpeeds;
    }

    public void setFastBreakSpeeds(float[] fastBreakSpeeds) {
        this.fastBreakSpeeds = fastBreakSpeeds;
    }
}
