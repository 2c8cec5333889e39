package com.lorvidex.micoach.sensors.batelli.model;

/**
 * Clock display format, 24 hour or 12 hour.
 */
public enum BatelliPrefTimeFormat
{
	HOUR24, HOUR12
}
