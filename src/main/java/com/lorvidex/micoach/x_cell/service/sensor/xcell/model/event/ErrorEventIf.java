/*
 * Declares seconds and error code accessors itself rather than extending TimedEventIf.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface ErrorEventIf
{

	public int getSeconds();

	public int getErrorCode();

	public void setSeconds(int seconds);

	public void setErrorCode(int errorCode);

}
