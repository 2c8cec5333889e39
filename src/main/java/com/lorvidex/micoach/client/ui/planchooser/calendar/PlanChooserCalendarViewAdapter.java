package com.lorvidex.micoach.client.ui.planchooser.calendar;

import java.util.List;

/**
 * This adapter is used from CalendarView to retrieve specific date data
 *
 */
public interface PlanChooserCalendarViewAdapter {

	/**
	 * gets icon for year, month, day
	 * @param day concrete day in concrete month and year
	 * @return the icon to be displayed for the corresponding (year,month,day) date,
	 * This resource id can be used on simple images placed on UI.
	 */
	List<Integer> getIcons(int year, int month, int day);
	
	/**
	 * Returns every planned and completed item stored for the given day; month is zero-based.
	 */
	List<Object> getItems(int year, int month, int day);
}
