/*
 * Holds a mutable snapshot of coaching values for narration: current speed, target pace, upper and
 * lower speed deltas and the narration zone color, each with a plain getter and setter and no
 * validation or derived logic.
 */
package com.lorvidex.micoach.client.service.workout.controller;

/**
 * Object contains various infos about coaching status.
 * 
 */
public class NarrationData {
	
	/**
	 * The floats and the zone color stay at Java's default 0 until a setter is called.
	 */
	private float currSpeed;
	private float targetPace;
	private float speedDeltaUpper;
	private float speedDeltaLower;

	/** Actual narration zone color. */
	private int narrZoneColor;

	public float getCurrSpeed() {
		return this.currSpeed;
	}

	public void setCurrSpeed(float currSpeed) {
		this.currSpeed = currSpeed;
	}

	public float getTargetPace() {
		return this.targetPace;
	}

	public void setTargetPace(float targetPace) {
		this.targetPace = targetPace;
	}

	public float getSpeedDeltaUpper() {
		return this.speedDeltaUpper;
	}

	public void setSpeedDeltaUpper(float speedDeltaUpper) {
		this.speedDeltaUpper = speedDeltaUpper;
	}

	public float getSpeedDeltaLower() {
		return this.speedDeltaLower;
	}

	public void setSpeedDeltaLower(float speedDeltaLower) {
		this.speedDeltaLower = speedDeltaLower;
	}

	public int getNarrZoneColor() {
		return this.narrZoneColor;
	}

	public void setNarrZoneColor(int narrZoneColor) {
		this.narrZoneColor = narrZoneColor;
	}

}
