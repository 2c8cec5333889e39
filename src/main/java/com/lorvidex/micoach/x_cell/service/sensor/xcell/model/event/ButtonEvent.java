/*
 * Records a button press as a seconds value; the Builder creates the event and tags it
 * BUTTON_EVENT.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class ButtonEvent extends Event implements ButtonEventIf
{

	private int seconds;

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(ButtonEvent.class.getSimpleName()).append("{");
		sb.append("seconds=").append(this.seconds);
		sb.append("}");

		return sb.toString();
	}

	/**
	 * build returns the one instance this Builder holds, so two build calls give the same object
	 * and a later seconds call still changes it; constructing with new skips the event type
	 * assignment.
	 */
	public static class Builder
	{

		private ButtonEvent buttonEvent;

		public Builder()
		{
			super();

			this.buttonEvent = new ButtonEvent();

			this.buttonEvent.setEventType(EventType.BUTTON_EVENT);
		}

		public Builder seconds(int seconds)
		{
			this.buttonEvent.setSeconds(seconds);
			return this;
		}

		public ButtonEvent build()
		{
			return this.buttonEvent;
		}
	}

}
