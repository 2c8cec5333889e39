/*
 * Receives the year, month, day and items of a tapped calendar day.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import java.util.List;

public interface CalendarViewClickListener {
    void onClick(int year, int month, int day, List<Object> items);
}
