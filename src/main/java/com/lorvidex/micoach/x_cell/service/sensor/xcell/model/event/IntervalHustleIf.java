/*
 * Getter and setter for the single double value of a hustle.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface IntervalHustleIf
{

	public double getValue();

	public void setValue(double value);

}
