package com.lorvidex.micoach.speedcell.model;

/**
 * General statistics to use both for intervals and games.
 */
public class GeneralStatistics {
    /**
     * This is a plain value holder. No field is derived from another, and no value is
     * range-checked. The caller sets each one.
     */
    private float speedGameMax;                     // Metric Speed_MAX: Maximum Speed during the game
    private float speedGameAvg;                     // Metric Speed_AVG: Average Speed during the game

    /**
     * Active and overall lengths are independent ints in seconds. Nothing enforces active being no
     * greater than overall.
     */
    private int secondsActiveGameLength;            // Active Game Length in seconds
    private int secondsOverallGameLength;           // Overall Game Length in seconds

    /**
     * The per-zone distances are not summed into the high-intensity figure here. Each one must be
     * set on its own.
     */
    private float distanceInHighIntensity;          // Metric Distance traveled in the High Intensity
    private float distanceInRedZone;                // Metric Distance Red: Distance Covered in the Red Zone
    private float distanceInYellowZone;             // Metric Distance Yellow: Distance Covered in the Yellow Zone
    private float distanceInGreenZone;              // Metric Distance Green: Distance Covered in the Green Zone
    private float distanceInBlueZone;               // Metric Distance Blue: Distance Covered in the Blue Zone
    private float distanceInGrayZone;               // Metric Distance Gray: Distance Covered in the Gray Zone

    /**
     * The minute and second fields are stored separately and neither is derived from the other.
     * For example, 90 seconds must also be set as 1.5 minutes by the caller to stay consistent.
     */
    private float minutesInHighIntensity;           // Metric Time in the High IntensityZone in minutes
    private float secondsInHighIntensity;           // Metric Time in the High IntensityZone in seconds

    /**
     * Each zone has the same separate minute and second pair, and both are floats, so fractional
     * values are kept.
     */
    private float minutesInRedZone;                 // Metric Time in Red Intensity Zone in minutes
    private float secondsInRedZone;                 // Metric Time in Red Intensity Zone in seconds
    private float minutesInYellowZone;              // Metric Time in Yellow Intensity Zone in minutes
    private float secondsInYellowZone;              // Metric Time in Yellow Intensity Zone in seconds
    private float minutesInGreenZone;               // Metric Time in Green Intensity Zone in minutes
    private float secondsInGreenZone;               // Metric Time in Green Intensity Zone in seconds
    private float minutesInBlueZone;                // Metric Time in Blue Intensity Zone in minutes
    private float secondsInBlueZone;                // Metric Time in Blue Intensity Zone in seconds
    private float minutesInGrayZone;                // Metric Time in Gray Intensity Zone in minutes
    private float secondsInGrayZone;                // Metric Time in Gray Intensity Zone in seconds

    private int numberOfSprints;                    // Number of Sprints

    /**
     * These arrays are package-private and null until set. They are shared by reference with
     * subclasses in the same package. Nothing checks that the speed and distance arrays match the
     * record array in length.
     */
    float[] sessionRecordArray; // Array with seconds only - goes through whole game time
    float[] speedArray;         // Set of speed values for the whole game
    float[] distanceArray;      // Set of distances values for the whole game

    /**
     * There is one distance array per zone, excluding high intensity. All are null until their
     * setter is called.
     */
    float[] distanceArrayForGrayZone;
    float[] distanceArrayForBlueZone;
    float[] distanceArrayForGreenZone;
    float[] distanceArrayForYellowZone;
    float[] distanceArrayForRedZone;

    public float getSpeedGameMax() {
        return speedGameMax;
    }

    public void setSpeedGameMax(float speedGameMax) {
        this.speedGameMax = speedGameMax;
    }

    public float getSpeedGameAvg() {
        return speedGameAvg;
    }

    public void setSpeedGameAvg(float speedGameAvg) {
        this.speedGameAvg = speedGameAvg;
    }

    public int getSecondsActiveGameLength() {
        return secondsActiveGameLength;
    }

    public void setSecondsActiveGameLength(int secondsActiveGameLength) {
        this.secondsActiveGameLength = secondsActiveGameLength;
    }

    public int getSecondsOverallGameLength() {
        return secondsOverallGameLength;
    }

    public void setSecondsOverallGameLength(int secondsOverallGameLength) {
        this.secondsOverallGameLength = secondsOverallGameLength;
    }

    public float getDistanceInHighIntensity() {
        return distanceInHighIntensity;
    }

    public void setDistanceInHighIntensity(float distanceInHighIntensity) {
        this.distanceInHighIntensity = distanceInHighIntensity;
    }

    public float getDistanceInRedZone() {
        return distanceInRedZone;
    }

    public void setDistanceInRedZone(float distanceInRedZone) {
        this.distanceInRedZone = distanceInRedZone;
    }

    public float getDistanceInYellowZone() {
        return distanceInYellowZone;
    }

    public void setDistanceInYellowZone(float distanceInYellowZone) {
        this.distanceInYellowZone = distanceInYellowZone;
    }

    public float getDistanceInGreenZone() {
        return distanceInGreenZone;
    }

    public void setDistanceInGreenZone(float distanceInGreenZone) {
        this.distanceInGreenZone = distanceInGreenZone;
    }

    public float getDistanceInBlueZone() {
        return distanceInBlueZone;
    }

    public void setDistanceInBlueZone(float distanceInBlueZone) {
        this.distanceInBlueZone = distanceInBlueZone;
    }

    public float getDistanceInGrayZone() {
        return distanceInGrayZone;
    }

    public void setDistanceInGrayZone(float distanceInGrayZone) {
        this.distanceInGrayZone = distanceInGrayZone;
    }


    public float getMinutesInHighIntensity() {
        return minutesInHighIntensity;
    }

    public void setMinutesInHighIntensity(float minutesInHighIntensity) {
        this.minutesInHighIntensity = minutesInHighIntensity;
    }

    public float getMinutesInRedZone() {
        return minutesInRedZone;
    }

    public void setMinutesInRedZone(float minutesInRedZone) {
        this.minutesInRedZone = minutesInRedZone;
    }

    public float getMinutesInYellowZone() {
        return minutesInYellowZone;
    }

    public void setMinutesInYellowZone(float minutesInYellowZone) {
        this.minutesInYellowZone = minutesInYellowZone;
    }

    public float getMinutesInGreenZone() {
        return minutesInGreenZone;
    }

    public void setMinutesInGreenZone(float minutesInGreenZone) {
        this.minutesInGreenZone = minutesInGreenZone;
    }

    public float getMinutesInBlueZone() {
        return minutesInBlueZone;
    }

    public void setMinutesInBlueZone(float minutesInBlueZone) {
        this.minutesInBlueZone = minutesInBlueZone;
    }

    public float getMinutesInGrayZone() {
        return minutesInGrayZone;
    }

    public void setMinutesInGrayZone(float minutesInGrayZone) {
        this.minutesInGrayZone = minutesInGrayZone;
    }


    public float getSecondsInHighIntensity() {
        return secondsInHighIntensity;
    }

    public void setSecondsInHighIntensity(float secondsInHighIntensity) {
        this.secondsInHighIntensity = secondsInHighIntensity;
    }

    public float getSecondsInRedZone() {
        return secondsInRedZone;
    }

    public void setSecondsInRedZone(float secondsInRedZone) {
        this.secondsInRedZone = secondsInRedZone;
    }

    public float getSecondsInYellowZone() {
        return secondsInYellowZone;
    }

    public void setSecondsInYellowZone(float secondsInYellowZone) {
        this.secondsInYellowZone = secondsInYellowZone;
    }

    public float getSecondsInGreenZone() {
        return secondsInGreenZone;
    }

    public void setSecondsInGreenZone(float secondsInGreenZone) {
        this.secondsInGreenZone = secondsInGreenZone;
    }

    public float getSecondsInBlueZone() {
        return secondsInBlueZone;
    }

    public void setSecondsInBlueZone(float secondsInBlueZone) {
        this.secondsInBlueZone = secondsInBlueZone;
    }

    public float getSecondsInGrayZone() {
        return secondsInGrayZone;
    }

    public void setSecondsInGrayZone(float secondsInGrayZone) {
        this.secondsInGrayZone = secondsInGrayZone;
    }


    public int getNumberOfSprints() {
        return numberOfSprints;
    }

    public void setNumberOfSprints(int numberOfSprints) {
        this.numberOfSprints = numberOfSprints;
    }


    /**
     * This returns the stored array itself, not a copy. Edits by the caller change this object.
     */
    public float[] getSessionRecordArray() {
        return sessionRecordArray;
    }

    /**
     * The reference is stored as given, including null, with no length check against the other
     * arrays.
     */
    public void setSessionRecordArray(float[] sessionRecordArray) {
        this.sessionRecordArray = sessionRecordArray;
    }

    public float[] getSpeedArray() {
        return speedArray;
    }

    public void setSpeedArray(float[] speedArray) {
        this.speedArray = speedArray;
    }

    public float[] getDistanceArray() {
        return distanceArray;
    }

    public void setDistanceArray(float[] distanceArray) {
        this.distanceArray = distanceArray;
    }


    public float[] getDistanceArrayForGrayZone() {
        return distanceArrayForGrayZone;
    }

    public void setDistanceArrayForGrayZone(float[] distanceArrayForGrayZone) {
        this.distanceArrayForGrayZone = distanceArrayForGrayZone;
    }

    public float[] getDistanceArrayForBlueZone() {
        return distanceArrayForBlueZone;
    }

    public void setDistanceArrayForBlueZone(float[] distanceArrayForBlueZone) {
        this.distanceArrayForBlueZone = distanceArrayForBlueZone;
    }

    public float[] getDistanceArrayForGreenZone() {
        return distanceArrayForGreenZone;
    }

    public void setDistanceArrayForGreenZone(float[] distanceArrayForGreenZone) {
        this.distanceArrayForGreenZone = distanceArrayForGreenZone;
    }

    public float[] getDistanceArrayForYellowZone() {
        return distanceArrayForYellowZone;
    }

    public void setDistanceArrayForYellowZone(float[] distanceArrayForYellowZone) {
        this.distanceArrayForYellowZone = distanceArrayForYellowZone;
    }

    public float[] getDistanceArrayForRedZone() {
        return distanceArrayForRedZone;
    }

    public void setDistanceArrayForRedZone(float[] distanceArrayForRedZone) {
        this.distanceArrayForRedZone = distanceArrayForRedZone;
    }
}
