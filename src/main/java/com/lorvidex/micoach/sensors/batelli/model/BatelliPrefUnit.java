package com.lorvidex.micoach.sensors.batelli.model;

/**
 * Unit system used for displayed values.
 */
public enum BatelliPrefUnit
{
	METRIC,
	IMPERIAL
}
