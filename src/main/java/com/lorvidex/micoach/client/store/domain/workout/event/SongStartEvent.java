/*
 * Records the start of a song during a workout as a row that holds the required song info text.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "WorkoutData_Songs")
public class SongStartEvent extends WorkoutEvent {

    @DatabaseField(canBeNull = false)
    private String songInfo;

    public SongStartEvent() {
        // needed for ORM Lite
    }

    /**
     * Sets only the event code; the timestamp stays 0 until setTimestamp is called.
     */
    public SongStartEvent(String songInfo) {
        super((byte) 12);
        this.songInfo = songInfo;
    }

    public String getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(String songInfo) {
        this.songInfo = songInfo;
    }

    @Override
    public boolean hasReading() {
        return false;
    }

    @Override
    public boolean hasNarrationData() {
        return false;
    }

    @Override
    public boolean isMarker() {
        return false;
    }
}
