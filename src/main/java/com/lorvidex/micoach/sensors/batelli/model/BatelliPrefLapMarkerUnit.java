/*
 * Lap marker unit preference: no splits, time-based or distance-based laps.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliPrefLapMarkerUnit
{
	NO_SPLIT, TIME, DISTANCE
}
