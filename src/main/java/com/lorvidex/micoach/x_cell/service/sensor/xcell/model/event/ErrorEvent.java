/*
 * Holds an error report as a seconds value and an int error code; the constructor zeroes both and
 * tags it ERROR_EVENT, so instances need no builder.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class ErrorEvent extends Event implements ErrorEventIf
{

	private int seconds;

	private int errorCode;

	public ErrorEvent()
	{
		this.seconds = 0;
		this.errorCode = 0;
		this.setEventType(EventType.ERROR_EVENT);
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public int getErrorCode()
	{
		return this.errorCode;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// Prints as ErrorEvent{seconds=5,error=3}; the code appears under the key error.
		sb.append(ErrorEvent.class.getSimpleName()).append("{");
		sb.append("seconds=").append(this.seconds);
		sb.append(",error=").append(this.errorCode);
		sb.append("}");

		return sb.toString();
	}

}
