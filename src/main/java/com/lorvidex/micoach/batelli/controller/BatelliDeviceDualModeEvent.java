/*
 * Dual-mode device events with fixed ids 1 to 13; getValue returns the id, which is one greater
 * than the ordinal.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliDeviceDualModeEvent {
	HeartRateDetected(1),
	HeartRateNotDetected(2),
	HeartRateLost(3),
	WorkoutCancelled(4),
	Start(5),
	Pause(6),
	Resume(7),
	Stop(8),
	SceneComplete(9),
	SceneCancelled(10),
	Split(11),
	LowBattery(12),
	EndWorkoutSummary(13);
	
	private final int id;
    BatelliDeviceDualModeEvent(int id) { this.id = id; }
    public int getValue() { return id; }
}
