/*
 * Wraps one double value that statistics read unchanged; unlike the event classes it extends no
 * Event and carries no type and no seconds.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public class IntervalHustle implements IntervalHustleIf, StatisticsEvent
{

	private double value;

	public IntervalHustle()
	{
	}

	public IntervalHustle(double value)
	{
		this.setValue(value);
	}

	@Override
	public double getValue()
	{
		return this.value;
	}

	@Override
	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	public double getValueForStatistics()
	{
		return this.getValue();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(IntervalHustle.class.getSimpleName()).append("{");
		// Printed with sign and five decimals, so 1.25 shows as +1.25000.
		sb.append("value=").append(String.format("%+2.5f", this.value));
		sb.append("}");

		return sb.toString();
	}

}
