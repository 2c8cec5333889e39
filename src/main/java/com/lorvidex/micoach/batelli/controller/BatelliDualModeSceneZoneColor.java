/*
 * Zone colors with ids 1 to 4 that the controller sends as ints.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliDualModeSceneZoneColor {
	Blue(1),
	Green(2),
	Yellow(3),
	Red(4);
	
	private final int id;
    BatelliDualModeSceneZoneColor(int id) { this.id = id; }
    public int getValue() { return id; }

}
