/*
 * Stores one narration cue as a row in its own table: a trigger, a target speed, a duration and a
 * duration type, all required integers. Among the event classes in this package it is the only one
 * whose hasNarrationData returns true.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "WorkoutData_NarrationEvents")
public class NarrationEvent extends WorkoutEvent {

    @DatabaseField(canBeNull = false)
    private int trigger;

    @DatabaseField(canBeNull = false)
    private int targetSpeed;

    @DatabaseField(canBeNull = false)
    private int duration;

    @DatabaseField(canBeNull = false)
    private int durationType;

    public NarrationEvent() {
        // needed for ORM Lite
    }

    /**
     * This constructor sets only the event code, so the timestamp stays 0 until setTimestamp is
     * called before the row is saved.
     */
    public NarrationEvent(int trigger, int targetSpeed, int duration,
            int durationType) {
        super((byte) 11);
        this.trigger = trigger;
        this.targetSpeed = targetSpeed;
        this.duration = duration;
        this.durationType = durationType;
    }

    public int getTrigger() {
        return trigger;
    }

    public int getTargetSpeed() {
        return targetSpeed;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationType() {
        return durationType;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public void setTargetSpeed(int targetSpeed){
        this.targetSpeed = targetSpeed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }

    @Override
    public boolean hasReading() {
        return false;
    }

    /**
     * Returning true here, while hasReading and isMarker return false, marks this type as the
     * narration kind of WorkoutEvent.
     */
    @Override
    public boolean hasNarrationData() {
        return true;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

}
