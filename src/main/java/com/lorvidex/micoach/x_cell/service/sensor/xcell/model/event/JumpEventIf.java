/*
 * Adds jump measurements to the timed event contract: height, maximum acceleration, summed z
 * acceleration and maximum resultant acceleration, each with a getter and a setter.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface JumpEventIf extends TimedEventIf
{

	public double getJumpHeight();

	public double getJumpMaxAcc();

	public int getSumAccZ();

	public int getMaxRezAcc();

	public void setJumpHeight(double jumpHeight);

	public void setJumpMaxAcc(double jumpMaxAcc);

	public void setSumAccZ(int sumAccZ);

	public void setMaxRezAcc(int maxRezAcc);

}
