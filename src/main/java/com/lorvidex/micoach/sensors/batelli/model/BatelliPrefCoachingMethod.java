/*
 * Selects whether coaching is driven by heart rate or by pace.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliPrefCoachingMethod
{
	HEART_RATE, PACE
}
