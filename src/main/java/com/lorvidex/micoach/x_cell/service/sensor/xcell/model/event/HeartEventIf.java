/*
 * Adds a heart rate getter and setter to timed events.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface HeartEventIf extends TimedEventIf
{

	public int getHRValue();

	public void setHRValue(int value);

}
