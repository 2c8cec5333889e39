/*
 * Extends the command accessors with the action code, each time stamp component and the RTC flag,
 * as either raw ints or ActionType.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

public interface CustomRequestIf extends CommandIf {

	int getAction();

	void setAction(int action);

	ActionType getActionType();

	void setActionType(ActionType actionType);

	int getSeconds();

	void setSeconds(int seconds);

	int getMinutes();

	void setMinutes(int minutes);

	int getHours();

	void setHours(int hours);

	boolean isRTCSet();

	void setRTC(boolean isRTCSet);

	int getDay();

	void setDay(int day);

	int getMonth();

	void setMonth(int month);

	int getYear();

	void setYear(int year);
}
