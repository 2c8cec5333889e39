/*
 * Holds one time-stamped workout sample: the latest GPS, heart-rate and stride readings, an
 * optional lap marker, and integer calories, distance and speed. The three statistics fields start
 * at zero, and zero is treated as "not yet set", so updateWithStatistics only fills fields that
 * are still zero and never overwrites a value set earlier. hasData tells whether any sensor
 * reading is attached.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;

public class ReadingRow {

	/**
	 * Multiplies the statistics' total distance before rounding, so 2.5 becomes 2500.
	 */
	static final float TO_METERS = 1000.0f;

	private long timestamp;
	private GpsReading lastGps;
	private HeartRateData lastHrm;
	private StrideData lastSdm;
	private LapMarker lapMarker;
	/**
	 * Calories, distance and speed use zero to mean missing, so a real zero value can later be
	 * replaced.
	 */
	private int calories;
	private int distance;
	private int speed;

	public ReadingRow(long timestamp) {
		super();
		this.timestamp = timestamp;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @param timestamp
	 *          the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the lastGps
	 */
	public GpsReading getLastGps() {
		return this.lastGps;
	}

	/**
	 * @param lastGps
	 *          the lastGps to set
	 */
	public void setLastGps(GpsReading lastGps) {
		this.lastGps = lastGps;
	}

	/**
	 * @return the lastHrm
	 */
	public HeartRateData getLastHrm() {
		return this.lastHrm;
	}

	/**
	 * @param lastHrm
	 *          the lastHrm to set
	 */
	public void setLastHrm(HeartRateData lastHrm) {
		this.lastHrm = lastHrm;
	}

	/**
	 * @return the lastSdm
	 */
	public StrideData getLastSdm() {
		return this.lastSdm;
	}

	/**
	 * @param lastSdm
	 *          the lastSdm to set
	 */
	public void setLastSdm(StrideData lastSdm) {
		this.lastSdm = lastSdm;
	}

	/**
	 * @return the lapMarker
	 */
	public LapMarker getLapMarker() {
		return this.lapMarker;
	}

	/**
	 * @param lapMarker
	 *          the lapMarker to set
	 */
	public void setLapMarker(LapMarker lapMarker) {
		this.lapMarker = lapMarker;
	}

	public int getCalories() {
		return this.calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getDistance() {
		return this.distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSpeed() {
		return this.speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Each field is copied from statistics only while it is still zero, so repeated calls keep the
	 * first non-zero value.
	 */
	public void updateWithStatistics(WorkoutStatistics statistics) {
		if (calories == 0) {
			calories = statistics.getTotalCaloriesInt();
		}
		if (speed == 0) {
			// The converted speed is truncated to an int by the cast, dropping any fraction.
			speed = (int) UtilsMath.kphToThousandthMetersPerSec(statistics.getCurrentSpeed(true));
		}
		if (distance == 0) {
			// Rounded to zero decimal places and then cast, so the stored distance is a whole
			// number.
			distance = (int) UtilsMath.round(statistics.getTotalDistance(true) * TO_METERS, 0);
		}
	}

	@Override
	public String toString() {
		return "[timestamp=" + timestamp + ", lastGps=" + lastGps + ", " + "lastHrm=" + lastHrm + ", lastSdm=" + lastSdm
				+ ", lapMarker=" + lapMarker + ", calories=" + calories + ", distance=" + distance + ", speed="
				+ speed + "]";
	}

	/**
	 * Only the three sensor readings count; a lap marker or non-zero statistics alone do not make
	 * the row hold data.
	 */
	public boolean hasData() {
		return lastHrm != null || lastGps != null || lastSdm != null;
	}
}
