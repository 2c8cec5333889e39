/*
 * Indexed event source; InsertEventsTask reads positions from 0 up to getItemCount() - 1.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

public interface CalendarEventAdapter {
    CalendarEvent getItem(int pos);
    int getItemCount();
}
