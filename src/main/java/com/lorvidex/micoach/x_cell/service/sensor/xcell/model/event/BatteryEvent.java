/*
 * Holds a battery report: a seconds value and a voltage, both plain ints with no range check. The
 * constructor zeroes both and tags the event as BATTERY_EVENT, so every instance carries that type
 * without a builder.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class BatteryEvent extends Event implements BatteryEventIf
{

	private int seconds;
	private int voltage;

	public BatteryEvent()
	{
		this.seconds = 0;
		this.voltage = 0;
		this.setEventType(EventType.BATTERY_EVENT);
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public int getVoltage()
	{
		return this.voltage;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public void setVoltage(int voltage)
	{
		this.voltage = voltage;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// For seconds 12 and voltage 3700 this prints BatteryEvent{seconds=12,voltage=3700}.
		sb.append(BatteryEvent.class.getSimpleName()).append("{");
		sb.append("seconds=").append(this.seconds);
		sb.append(",voltage=").append(this.voltage);
		sb.append("}");

		return sb.toString();
	}

}
