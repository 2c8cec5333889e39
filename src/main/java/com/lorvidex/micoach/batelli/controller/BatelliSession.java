/*
 * Holds one workout session as a mutable bean filled through setters. The array-taking setters
 * turn arrays into lists, and setTypeInt maps an int onto WorkoutType by position. Getters return
 * stored references directly, and unset fields keep Java defaults: null, 0 or false.
 */
package com.lorvidex.micoach.batelli.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BatelliSession {

    /**
     * Ids 0, 1 and 2 equal the ordinals, and setTypeInt depends on position rather than getValue,
     * so reordering or inserting constants changes how ints are mapped.
     */
    public enum WorkoutType {
        Free(0),
        Assessment(1),
        Planned(2);

        private final int id;

        WorkoutType(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    private long workoutId;
    private WorkoutType type;
    private Date startWorkoutTimestamp;
    private Date endWorkoutTimestamp;
    private int avgHeartRate;
    private int avgPace;
    private int avgStrideRate;
    private int runScore;
    private List<BatelliSessionDataPoint> dataPoints;
    private int totalDistance;
    private int totalCalories;
    private List<BatelliSessionMarker> markers;
    /**
     * False until setSessionValid is called.
     */
    private boolean isSessionValid;

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public WorkoutType getType() {
        return type;
    }

    public void setType(WorkoutType type) {
        this.type = type;
    }

    public void setTypeInt(int type) {
        // Indexes values() by position: 2 gives Planned, while a negative value or 3 and above
        // throws ArrayIndexOutOfBoundsException.
        this.type = WorkoutType.values()[type];
    }

    public Date getStartWorkoutTimestamp() {
        return startWorkoutTimestamp;
    }

    public void setStartWorkoutTimestamp(Date startWorkoutTimestamp) {
        this.startWorkoutTimestamp = startWorkoutTimestamp;
    }

    public Date getEndWorkoutTimestamp() {
        return endWorkoutTimestamp;
    }

    public void setEndWorkoutTimestamp(Date endWorkoutTimestamp) {
        this.endWorkoutTimestamp = endWorkoutTimestamp;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public int getAvgStrideRate() {
        return avgStrideRate;
    }

    public void setAvgStrideRate(int avgStrideRate) {
        this.avgStrideRate = avgStrideRate;
    }

    public int getRunScore() {
        return runScore;
    }

    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }

    public List<BatelliSessionDataPoint> getDataPoints() {
        // Returns the stored list itself, which is null if no setter has run.
        return dataPoints;
    }

    public void setDataPoints(List<BatelliSessionDataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }
    
    public void setDataPointsArray(BatelliSessionDataPoint[] dataPoints) {
        // Null becomes an empty, growable ArrayList. A non-null array becomes a fixed-size
        // Arrays.asList view backed by it, so add and remove throw UnsupportedOperationException
        // and set writes through to the array.
        this.dataPoints = dataPoints == null ?new ArrayList<BatelliSessionDataPoint>() : Arrays.asList(dataPoints);
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public List<BatelliSessionMarker> getMarkers() {
        // Returns the stored list itself, which is null if no setter has run.
        return markers;
    }

    public void setMarkers(List<BatelliSessionMarker> markers) {
        this.markers = markers;
    }
    
    public void setMarkersArray(BatelliSessionMarker[] markers) {
        // Unlike setDataPointsArray, null is not turned into an empty list, so callers must pass
        // an array; the result is the same fixed-size view backed by the array.
        this.markers = Arrays.asList(markers);
    }
    
    public boolean isSessionValid() {
        return isSessionValid;
    }
    
    public void setSessionValid(boolean isSessionValid) {
        this.isSessionValid = isSessionValid;
    }
    
}
