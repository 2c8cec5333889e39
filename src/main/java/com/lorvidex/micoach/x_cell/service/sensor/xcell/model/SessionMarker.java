/*
 * Keeps a date and time in two forms at once: int fields and an eight-byte BCD array laid out for
 * the cable. The byte-array constructor copies the bytes and decodes them into the fields. Every
 * setter, and set, writes its field and then re-encodes all eight bytes, so both forms match after
 * each call. getAsBCDBytes hands out a copy and getCalendar builds a Calendar from the fields. No
 * value is range checked in either direction.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.math.BCD;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The SessionMarker holds a date and time stamp transferred between the given
 * device and the system as BCD bytes.
 * 
 */
public class SessionMarker implements SessionMarkerIf
{

	/* Cable protocol consts. */
	public static final int HOURS_OFFSET = 2;
	/**
	 * Byte layout of the stamp: seconds at 0, minutes 1, hours 2, day of week 3, day of month 4,
	 * month 5, year low part 6, year high part 7; encode and decode both use these offsets, so
	 * changing one changes the wire format.
	 */
	public static final int DAY_OFFSET = 4;
	public static final int DAY_OF_WEEK_OFFSET = 3;
	public static final int MINUTES_OFFSET = 1;
	public static final int SECONDS_OFFSET = 0;
	public static final int MONTH_OFFSET = 5;
	public static final int YEAR_MSB_OFFSET = 7;
	public static final int YEAR_LSB_OFFSET = 6;
	public static final int YEAR_LENGTH = 2;
	public static final int LENGTH = 8;

	/* end Cable protocol consts. */

	private static final String ERROR_TIMESTAMP = "Time stamp must be %d bytes long.";

	/* timestamp in BCD format */
	private byte[] BCDBytes;

	/* time and date representation */
	/** value 0-59 */
	private int seconds;
	/** value 0-59 */
	private int minutes;
	/** value 0-23 */
	private int hours;
	/** value 1-31 */
	private int day;
	/** value 0-6 */
	private int dayOfWeek;
	/** value 1-12 */
	private int month;
	/** value YYYY */
	private int year;

	/**
	 * Ctor.
	 */
	public SessionMarker()
	{
		init();
	}

	/**
	 * Ctor.
	 * 
	 * @param timeStamp
	 *            time stamp as BCD byte array
	 */
	public SessionMarker(byte[] timeStamp)
	{
		init();

		// A null array throws NullPointerException here; a length other than eight, such as seven
		// or nine, throws IllegalArgumentException before anything is copied.
		if (timeStamp.length != LENGTH)
		{
			throw new IllegalArgumentException(String.format(ERROR_TIMESTAMP, LENGTH));
		}

		// Copying keeps the marker apart from the caller's array, so later writes to timeStamp do
		// not change it.
		System.arraycopy(timeStamp, 0, this.BCDBytes, 0, LENGTH);
		update();
	}

	private void init()
	{
		this.BCDBytes = new byte[LENGTH];
		this.year = 0;
		this.month = 0;
		this.dayOfWeek = 0;
		this.day = 0;
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public int getMinutes()
	{
		return this.minutes;
	}

	@Override
	public int getHours()
	{
		return this.hours;
	}

	@Override
	public int getDay()
	{
		return this.day;
	}

	@Override
	public int getDayOfWeek()
	{
		return this.dayOfWeek;
	}

	@Override
	public int getMonth()
	{
		return this.month;
	}

	@Override
	public int getYear()
	{
		return this.year;
	}

	@Override
	public Calendar getCalendar()
	{
		// getInstance starts from the current time, and only six fields are overwritten, so
		// milliseconds keep their current value and dayOfWeek is not applied; after the default
		// constructor month is 0, giving MONTH -1, which a lenient Calendar rolls back to December
		// of the year before.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.SECOND, this.seconds);
		calendar.set(Calendar.MINUTE, this.minutes);
		calendar.set(Calendar.HOUR_OF_DAY, this.hours);
		calendar.set(Calendar.DAY_OF_MONTH, this.day);
		// The stored month is 1-12; Calendar months are zero-based.
		calendar.set(Calendar.MONTH, this.month - 1);
		calendar.set(Calendar.YEAR, this.year);

		return calendar;
	}

	@Override
	public byte[] getAsBCDBytes()
	{
		byte[] timeStamp = new byte[LENGTH];

		// Callers get a fresh copy and cannot change the stored bytes through it.
		System.arraycopy(this.BCDBytes, 0, timeStamp, 0, LENGTH);

		return timeStamp;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
		// Re-encodes all eight bytes, not only the seconds byte.
		valuesToByteArray();
	}

	@Override
	public void setMinutes(int minutes)
	{
		this.minutes = minutes;
		valuesToByteArray();
	}

	@Override
	public void setHours(int hours)
	{
		this.hours = hours;
		valuesToByteArray();
	}

	@Override
	public void setDay(int day)
	{
		this.day = day;
		valuesToByteArray();
	}

	@Override
	public void setDayOfWeek(int dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
		valuesToByteArray();
	}

	@Override
	public void setMonth(int month)
	{
		this.month = month;
		valuesToByteArray();
	}

	@Override
	public void setYear(int year)
	{
		this.year = year;
		valuesToByteArray();
	}

	/**
	 * Sets six fields in one call. The day of week is left unchanged.
	 */
	@Override
	public void set(int year, int month, int day, int hours, int minutes, int seconds)
	{
		this.seconds = seconds;
		this.minutes = minutes;
		this.hours = hours;
		this.day = day;
		this.month = month;
		this.year = year;
		valuesToByteArray();
	}

	private void byteArrayToValues()
	{
		this.seconds = BCD.byteToInt(this.BCDBytes[SECONDS_OFFSET]);
		this.minutes = BCD.byteToInt(this.BCDBytes[MINUTES_OFFSET]);
		this.hours = BCD.byteToInt(this.BCDBytes[HOURS_OFFSET]);
		this.day = BCD.byteToInt(this.BCDBytes[DAY_OFFSET]);
		this.dayOfWeek = BCD.byteToInt(this.BCDBytes[DAY_OF_WEEK_OFFSET]);
		this.month = BCD.byteToInt(this.BCDBytes[MONTH_OFFSET]);
		// The year is decoded from the high byte followed by the low byte, the reverse of their
		// positions in the array.
		this.year = BCD.byteArrayToInt(new byte[] {this.BCDBytes[YEAR_MSB_OFFSET], this.BCDBytes[YEAR_LSB_OFFSET]});
	}

	private void valuesToByteArray()
	{
		this.BCDBytes[SECONDS_OFFSET] = BCD.intToByte(this.seconds);
		this.BCDBytes[MINUTES_OFFSET] = BCD.intToByte(this.minutes);
		this.BCDBytes[HOURS_OFFSET] = BCD.intToByte(this.hours);
		this.BCDBytes[DAY_OFFSET] = BCD.intToByte(this.day);
		this.BCDBytes[DAY_OF_WEEK_OFFSET] = BCD.intToByte(this.dayOfWeek);
		this.BCDBytes[MONTH_OFFSET] = BCD.intToByte(this.month);
		// The year is split: year / 100 goes to the high byte, so 2024 gives 20, and the full year
		// value is passed for the low byte.
		this.BCDBytes[YEAR_MSB_OFFSET] = BCD.intToByte(this.year / 100);
		this.BCDBytes[YEAR_LSB_OFFSET] = BCD.intToByte(this.year);
	}

	private void update()
	{
		byteArrayToValues();
	}
}
