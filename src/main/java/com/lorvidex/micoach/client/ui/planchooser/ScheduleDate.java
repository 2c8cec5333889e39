/*
 * Holds one weekday of a plan's schedule as a fixed name plus a checked flag that can be toggled
 * after creation; nothing else is stored or derived.
 */
package com.lorvidex.micoach.client.ui.planchooser;

/**
 * One day of a plan's weekly schedule: the long day name that identifies it and whether a workout
 * is scheduled on it.
 */
public class ScheduleDate {

    /**
     * No day number is held; this text is the only thing that tells days apart.
     */
    private final String id;

    /**
     * The only field that can change after construction, through setChecked.
     */
    private boolean checked;

    /**
     * Creates a schedule day.
     * 
     * @param id the long day name
     * @param checked whether a workout is scheduled on the day
     */
    public ScheduleDate(String id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    /**
     * @return the long day name
     */
    public String getId() {
        return id;
    }

    /**
     * @return whether a workout is scheduled on the day
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * @param checked whether a workout is scheduled on the day
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
