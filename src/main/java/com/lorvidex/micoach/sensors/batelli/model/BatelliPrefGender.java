/*
 * The two gender values offered as a user preference.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliPrefGender
{
	MALE, FEMALE
}
