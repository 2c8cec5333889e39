/*
 * Adds cut measurements to the timed event contract: max cut angle, cut acceleration and
 * quickness, max and summed resultant acceleration, and a cut count, each with a getter and a
 * setter.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface CutEventIf extends TimedEventIf
{

	public int getMaxCutAngle();

	public double getCutAcceleration();

	public double getCutQuickness();

	public int getMaxRezAcc();

	public int getSumRezAcc();

	public void setMaxCutAngle(int maxCutAngle);

	public void setCutAcceleration(double cutAcc);

	public void setCutQuickness(double cutQuick);

	public void setMaxRezAcc(int maxRezAcc);

	public void setSumRezAcc(int sumRezAcc);

	public int getCutCount();

	void setCutCount(int count);

}
