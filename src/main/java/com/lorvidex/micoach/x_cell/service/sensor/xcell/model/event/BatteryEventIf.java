package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

/**
 * Accessors for battery events. Seconds count from the start of the day.
 */
public interface BatteryEventIf
{

	/**
	 * Get the seconds the marker relates to.
	 * 
	 * @return [0 ... 86399]
	 */
	public abstract int getSeconds();

	/**
	 * Get the current voltage.
	 * 
	 * @return voltage
	 */
	public abstract int getVoltage();

	/**
	 * Set the seconds.
	 * 
	 * @param seconds
	 *            the seconds to set [0 ... 86399]
	 */
	public abstract void setSeconds(int seconds);

	/**
	 * Set the voltage.
	 * 
	 * @param voltage
	 *            the voltage to set
	 */
	public abstract void setVoltage(int voltage);

}
