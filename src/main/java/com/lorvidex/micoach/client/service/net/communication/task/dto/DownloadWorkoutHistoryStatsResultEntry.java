/*
 * A plain mutable holder for one set of workout statistics, with no logic beyond reading and
 * writing its fields. Each private field has a getter that returns it as stored and a setter that
 * overwrites it without any check. Counts and totals are ints, and averages, paces and speeds are
 * floats. The covered period is kept as six separate int fields for day, month and year at the
 * start and the end. Unlike the other result classes in this package, it implements no interface.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class DownloadWorkoutHistoryStatsResultEntry {
    /**
     * Any float field never passed to a setter reads back as 0.0f, which cannot be told apart from
     * a real zero value.
     */
    private float avgHR;
    private float avgPace;
    private float avgStrideRate;
    /**
     * The start and end of the period are six loose ints, not a date object, and nothing checks
     * that they form a valid date or that the start comes before the end.
     */
    private int dayEnd;
    private int dayStart;
    private int highIntensityDistance;
    private float maxPace;
    private float maxSpeed;
    private float minPace;
    private int monthEnd;
    private int monthStart;
    private int numOfReps;
    private int numOfSprints;
    private int numOfWorkouts;
    /**
     * The five time-in-zone counters are independent, and the class does not make them add up to
     * totalTime or to any other field.
     */
    private int timeInZoneBlue;
    private int timeInZoneGreen;
    private int timeInZoneNoData;
    private int timeInZoneRed;
    private int timeInZoneYellow;
    /**
     * Totals are plain ints, and the setters accept any value, negatives included.
     */
    private int totalAltitudeGain;
    private int totalCalories;
    private int totalDistance;
    private int totalSets;
    private int totalSteps;
    private int totalTime;
    private int totalWeight;
    private int yearEnd;
    private int yearStart;
    
    /**
     * Constructor.
     */
    public DownloadWorkoutHistoryStatsResultEntry() {
        // Only Object's constructor runs, so every field starts at Java's default of 0 or 0.0f
        // until its setter is called.
        super();
    }

    /**
     * Callers that fill this bean field by field must set every value they later read, because an
     * unset field silently yields zero rather than failing.
     */
    public int getYearStart() {
        return yearStart;
    }

    public void setYearStart(int yearStart_) {
        this.yearStart = yearStart_;
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(int yearEnd_) {
        this.yearEnd = yearEnd_;
    }

    public int getMonthStart() {
        return monthStart;
    }

    public void setMonthStart(int monthStart_) {
        this.monthStart = monthStart_;
    }

    public int getMonthEnd() {
        return monthEnd;
    }

    public void setMonthEnd(int monthEnd_) {
        this.monthEnd = monthEnd_;
    }

    public int getDayStart() {
        return dayStart;
    }

    public void setDayStart(int dayStart_) {
        this.dayStart = dayStart_;
    }

    public int getDayEnd() {
        return dayEnd;
    }

    public void setDayEnd(int dayEnd_) {
        this.dayEnd = dayEnd_;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime_) {
        this.totalTime = totalTime_;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories_) {
        this.totalCalories = totalCalories_;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance_) {
        this.totalDistance = totalDistance_;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps_) {
        this.totalSteps = totalSteps_;
    }

    public int getTotalAltitudeGain() {
        return totalAltitudeGain;
    }

    public void setTotalAltitudeGain(int totalAltitudeGain_) {
        this.totalAltitudeGain = totalAltitudeGain_;
    }

    public float getAvgHR() {
        return avgHR;
    }

    public void setAvgHR(float avgHR_) {
        this.avgHR = avgHR_;
    }

    public float getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(float avgPace_) {
        this.avgPace = avgPace_;
    }

    public float getAvgStrideRate() {
        return avgStrideRate;
    }

    public void setAvgStrideRate(float avgStrideRate_) {
        this.avgStrideRate = avgStrideRate_;
    }

    public int getTimeInZoneBlue() {
        return timeInZoneBlue;
    }

    public void setTimeInZoneBlue(int timeInZoneBlue_) {
        this.timeInZoneBlue = timeInZoneBlue_;
    }

    public int getTimeInZoneGreen() {
        return timeInZoneGreen;
    }

    public void setTimeInZoneGreen(int timeInZoneGreen_) {
        this.timeInZoneGreen = timeInZoneGreen_;
    }

    public int getTimeInZoneYellow() {
        return timeInZoneYellow;
    }

    public void setTimeInZoneYellow(int timeInZoneYellow_) {
        this.timeInZoneYellow = timeInZoneYellow_;
    }

    public int getTimeInZoneRed() {
        return timeInZoneRed;
    }

    public void setTimeInZoneRed(int timeInZoneRed_) {
        this.timeInZoneRed = timeInZoneRed_;
    }

    public int getTimeInZoneNoData() {
        return timeInZoneNoData;
    }

    public void setTimeInZoneNoData(int timeInZoneNoData_) {
        this.timeInZoneNoData = timeInZoneNoData_;
    }

    public int getNumOfWorkouts() {
        return numOfWorkouts;
    }

    public void setNumOfWorkouts(int numOfWorkouts_) {
        this.numOfWorkouts = numOfWorkouts_;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed_) {
        this.maxSpeed = maxSpeed_;
    }

    public int getNumOfSprints() {
        return numOfSprints;
    }

    public void setNumOfSprints(int numOfSprints_) {
        this.numOfSprints = numOfSprints_;
    }

    public int getHighIntensityDistance() {
        return highIntensityDistance;
    }

    public void setHighIntensityDistance(int highIntensityDistance_) {
        this.highIntensityDistance = highIntensityDistance_;
    }

    /**
     * maxPace and minPace are set separately, so nothing keeps minPace from being larger than
     * maxPace.
     */
    public float getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(float maxPace_) {
        this.maxPace = maxPace_;
    }

    public float getMinPace() {
        return minPace;
    }

    public void setMinPace(float minPace_) {
        this.minPace = minPace_;
    }

    public int getNumOfReps() {
        return numOfReps;
    }

    public void setNumOfReps(int numOfReps_) {
        this.numOfReps = numOfReps_;
    }

    public int getTotalSets() {
        return totalSets;
    }

    public void setTotalSets(int totalSets_) {
        this.totalSets = totalSets_;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight_) {
        this.totalWeight = totalWeight_;
    }
    

}
