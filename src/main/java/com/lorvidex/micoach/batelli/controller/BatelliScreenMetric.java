/*
 * Metrics a screen slot can show; BatelliScreen exposes their ordinals, so order matters.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliScreenMetric {
	EMPTY, WORKOUT_TIME, HEART_RATE, CALORIES, DISTANCE, PACE, SPEED, STRIDE_RATE, CLOCK, AVERAGE_PACE, AVERAGE_SPEED
}
