package com.lorvidex.micoach.planchooser.calendar_sync;

import java.util.Date;

/**
 * A planned workout as an event of the phone's calendar.
 */
public class CalendarEvent {

    private final String title;

    private final String description;

    private final Date date;

    /**
     * Creates an event.
     * 
     * @param title the event title
     * @param description the event description
     * @param date when the event takes place
     */
    public CalendarEvent(String title, String description, Date date) {
        this.title = title;
        this.description = description;
        this.date = date;
    }

    /**
     * @return the event title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the event description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return when the event takes place
     */
    public Date getDate() {
        return date;
    }
}
