/*
 * Holds a heart rate reading and its seconds value. The Builder creates it tagged HEART_EVENT, and
 * statistics read the heart rate through getValueForStatistics.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

@SuppressWarnings("rawtypes")
public class HeartEvent extends Event implements HeartEventIf, StatisticsEvent
{

	private int seconds;
	private int value;

	@Override
	public double getValueForStatistics()
	{
		// The int rate widens to double, so 142 is returned as 142.0.
		return this.getHRValue();
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public int getHRValue()
	{
		return this.value;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public void setHRValue(int value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(HeartEvent.class.getSimpleName()).append("{");
		sb.append("seconds=").append(this.seconds);
		sb.append(",value=").append(this.value);
		sb.append("}");

		return sb.toString();
	}

	public static class Builder
	{

		private HeartEvent heartEvent;

		public Builder()
		{
			super();

			this.heartEvent = new HeartEvent();
			this.heartEvent.setEventType(EventType.HEART_EVENT);
		}

		public Builder seconds(int seconds)
		{
			this.heartEvent.setSeconds(seconds);
			return this;
		}

		public Builder hrValue(int value)
		{
			this.heartEvent.setHRValue(value);
			return this;
		}

		/**
		 * Returns the same instance on each call, so a later hrValue or seconds call on this
		 * Builder changes an event already handed out.
		 */
		public HeartEvent build()
		{
			return this.heartEvent;
		}
	}

}
