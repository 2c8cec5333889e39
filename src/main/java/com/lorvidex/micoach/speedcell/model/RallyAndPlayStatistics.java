package com.lorvidex.micoach.speedcell.model;

/**
 * Plain holder of rally and play figures on top of the general statistics; no setter checks its
 * input, so values are stored exactly as given.
 */
public class RallyAndPlayStatistics extends GeneralStatistics {

	private float speedRallyMax;
	private float speedRallyAvg;
	private float distanceGameTotal;
	private float distanceGameRallies;
	private float distanceRalliesAvg;
	private float distanceRalliesMax;
	private int ralliesMaxInFiveMinutes;
	private int ralliesAvgPerFiveMinutes;
	private int ralliesMaxLengthInSeconds;
	private int ralliesAvgLengthInSeconds;
	private int numberOfRallies;
	/**
	 * Package-private, so classes in this package can read and replace these arrays without going
	 * through the accessors.
	 */
	float[] ralliesDistances;
	float[] ralliesDurations;
	
	
	/**
	 * @return the speedRallyMax
	 */
	public float getSpeedRallyMax() {
		return speedRallyMax;
	}
	/**
	 * @param speedRallyMax the speedRallyMax to set
	 */
	public void setSpeedRallyMax(float speedRallyMax) {
		this.speedRallyMax = speedRallyMax;
	}
	/**
	 * @return the speedRallyAvg
	 */
	public float getSpeedRallyAvg() {
		return speedRallyAvg;
	}
	/**
	 * @param speedRallyAvg the speedRallyAvg to set
	 */
	public void setSpeedRallyAvg(float speedRallyAvg) {
		this.speedRallyAvg = speedRallyAvg;
	}
	/**
	 * @return the distanceGameTotal
	 */
	public float getDistanceGameTotal() {
		return distanceGameTotal;
	}
	/**
	 * @param distanceGameTotal the distanceGameTotal to set
	 */
	public void setDistanceGameTotal(float distanceGameTotal) {
		this.distanceGameTotal = distanceGameTotal;
	}
	/**
	 * @return the distanceGameRallies
	 */
	public float getDistanceGameRallies() {
		return distanceGameRallies;
	}
	/**
	 * @param distanceGameRallies the distanceGameRallies to set
	 */
	public void setDistanceGameRallies(float distanceGameRallies) {
		this.distanceGameRallies = distanceGameRallies;
	}
	/**
	 * @return the distanceRalliesAvg
	 */
	public float getDistanceRalliesAvg() {
		return distanceRalliesAvg;
	}
	/**
	 * @param distanceRalliesAvg the distanceRalliesAvg to set
	 */
	public void setDistanceRalliesAvg(float distanceRalliesAvg) {
		this.distanceRalliesAvg = distanceRalliesAvg;
	}
	/**
	 * @return the distanceRalliesMax
	 */
	public float getDistanceRalliesMax() {
		return distanceRalliesMax;
	}
	/**
	 * @param distanceRalliesMax the distanceRalliesMax to set
	 */
	public void setDistanceRalliesMax(float distanceRalliesMax) {
		this.distanceRalliesMax = distanceRalliesMax;
	}
	/**
	 * @return the ralliesMaxInFiveMinutes
	 */
	public int getRalliesMaxInFiveMinutes() {
		return ralliesMaxInFiveMinutes;
	}
	/**
	 * @param ralliesMaxInFiveMinutes the ralliesMaxInFiveMinutes to set
	 */
	public void setRalliesMaxInFiveMinutes(int ralliesMaxInFiveMinutes) {
		this.ralliesMaxInFiveMinutes = ralliesMaxInFiveMinutes;
	}
	/**
	 * @return the ralliesAvgPerFiveMinutes
	 */
	public int getRalliesAvgPerFiveMinutes() {
		return ralliesAvgPerFiveMinutes;
	}
	/**
	 * @param ralliesAvgPerFiveMinutes the ralliesAvgPerFiveMinutes to set
	 */
	public void setRalliesAvgPerFiveMinutes(int ralliesAvgPerFiveMinutes) {
		this.ralliesAvgPerFiveMinutes = ralliesAvgPerFiveMinutes;
	}
	/**
	 * @return the ralliesMaxLengthInSeconds
	 */
	public int getRalliesMaxLengthInSeconds() {
		return ralliesMaxLengthInSeconds;
	}
	/**
	 * @param ralliesMaxLengthInSeconds the ralliesMaxLengthInSeconds to set
	 */
	public void setRalliesMaxLengthInSeconds(int ralliesMaxLengthInSeconds) {
		this.ralliesMaxLengthInSeconds = ralliesMaxLengthInSeconds;
	}
	/**
	 * @return the ralliesAvgLengthInSeconds
	 */
	public int getRalliesAvgLengthInSeconds() {
		return ralliesAvgLengthInSeconds;
	}
	/**
	 * @param ralliesAvgLengthInSeconds the ralliesAvgLengthInSeconds to set
	 */
	public void setRalliesAvgLengthInSeconds(int ralliesAvgLengthInSeconds) {
		this.ralliesAvgLengthInSeconds = ralliesAvgLengthInSeconds;
	}
	/**
	 * @return the numberOfRallies
	 */
	public int getNumberOfRallies() {
		return numberOfRallies;
	}
	/**
	 * @param numberOfRallies the numberOfRallies to set
	 */
	public void setNumberOfRallies(int numberOfRallies) {
		this.numberOfRallies = numberOfRallies;
	}
	/**
	 * @return the ralliesDistances
	 */
	public float[] getRalliesDistances() {
		return ralliesDistances;
	}
	/**
	 * @param ralliesDistances the ralliesDistances to set
	 */
	public void setRalliesDistances(float[] ralliesDistances) {
		this.ralliesDistances = ralliesDistances;
	}
	/**
	 * @return the ralliesDurations
	 */
	public float[] getRalliesDurations() {
		return ralliesDurations;
	}
	/**
	 * @param ralliesDurations the ralliesDurations to set
	 */
	public void setRalliesDurations(float[] ralliesDurations) {
		this.ralliesDurations = ralliesDurations;
	}

	
}
