package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import java.util.Calendar;

/**
 * Date and time of a session marker, with the value ranges the device protocol uses.
 */
public interface SessionMarkerIf
{

	/**
	 * Get the timestamp seconds.
	 * 
	 * @return timestamp seconds [0 - 59].
	 */
	public int getSeconds();

	/**
	 * Get the timestamp minutes.
	 * 
	 * @return timestamp minutes [0 - 59].
	 */
	public int getMinutes();

	/**
	 * Get the timestamp hours.
	 * 
	 * @return timestamp hours [0 - 23].
	 */
	public int getHours();

	/**
	 * Get the timestamp day.
	 * 
	 * @return timestamp day [1 - 31].
	 */
	public int getDay();

	/**
	 * Get the timestamp day of week.
	 * 
	 * @return timestamp day of week [0 - 6].
	 */
	public int getDayOfWeek();

	/**
	 * Get the timestamp month.
	 * 
	 * @return timestamp month [1 - 12].
	 */
	public int getMonth();

	/**
	 * Get the timestamp year.
	 * 
	 * @return timestamp year (YYYY).
	 */
	public int getYear();

	/**
	 * Get the timestamp calender.
	 * 
	 * @return the timestamp calendar instance.
	 */
	public Calendar getCalendar();

	/**
	 * Get the timestamp represented as bcd byte array.
	 * 
	 * @return timestamp as bcd byte array.
	 */
	public byte[] getAsBCDBytes();

	/**
	 * Set the timestamp seconds.
	 * 
	 * @param seconds
	 *            seconds [0 - 59].
	 */
	public void setSeconds(int seconds);

	/**
	 * Set the timestamp minutes.
	 * 
	 * @param minutes
	 *            minutes [0 - 59].
	 */
	public void setMinutes(int minutes);

	/**
	 * Set the timestamp hours.
	 * 
	 * @param hours
	 *            hours [0 - 23].
	 */
	public void setHours(int hours);

	/**
	 * Set the timestamp day.
	 * 
	 * @param day
	 *            day [1 - 31].
	 */
	public void setDay(int day);

	/**
	 * Set the timestamp day of week.
	 * 
	 * @param dayOfWeek
	 *            day of week [0 - 6].
	 */
	public void setDayOfWeek(int dayOfWeek);

	/**
	 * Set the timestamp month.
	 * 
	 * @param month
	 *            month [1 - 12].
	 */
	public void setMonth(int month);

	/**
	 * Set the timestamp year.
	 * 
	 * @param year
	 *            year (YYYY).
	 */
	public void setYear(int year);

	/**
	 * Set the time stamp date and time.
	 * 
	 * @param year
	 *            year (YYYY).
	 * @param month
	 *            month [1 - 12].
	 * @param day
	 *            day [1 - 31].
	 * @param hours
	 *            hours [0 - 23].
	 * @param minutes
	 *            minutes [0 - 59].
	 * @param seconds
	 *            seconds [0 - 59].
	 */
	public void set(int year, int month, int day, int hours, int minutes, int seconds);

}
