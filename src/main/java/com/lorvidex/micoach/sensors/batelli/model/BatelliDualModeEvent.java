/*
 * Names the commands and notifications a Dual Mode event can carry: session starts by kind,
 * workout control, metric updates, laps, heart-rate status and zone changes.
 */
package com.lorvidex.micoach.sensors.batelli.model;

/**
 * This enum holds information about state of Dual Mode.
 * 
 */
public enum BatelliDualModeEvent
{
	START_DUAL_MODE, START_DUAL_MODE_COACHED, START_DUAL_MODE_ASSESSMENT, START_DUAL_MODE_STRENGTH_AND_FLEX, START_WORKOUT, CANCEL_WORKOUT, STOP_WORKOUT, MOBILE_READY, STOP_DUAL_MODE, PAUSE_WORKOUT, RESUME_WORKOUT, UPDATE_METRICS, SPLIT, LAP_TIME, LAP_DISTANCE, HEART_RATE_FOUND, HEART_RATE_LOST, ZONE_CHANGE, ASSESSMENT_EVENT, HEART_RATE_NOT_DETECTED;
}
