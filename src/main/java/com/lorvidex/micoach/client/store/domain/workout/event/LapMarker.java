/*
 * Records a lap boundary in a workout as a database row that holds a timestamp, an event code
 * telling automatic laps from manual ones, and the pause time accumulated so far. WorkoutEndMarker
 * extends it to mark the end of a workout.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "WorkoutData_LapMarkers")
public class LapMarker extends WorkoutEvent {

    @DatabaseField(canBeNull = false)
    private long cumulativePause;

    /**
     * The auto flag has no column of its own; it is folded into the event code, and isAuto reads
     * it back from that code.
     */
    public LapMarker(long timestamp, boolean auto, long cumulativePause) {
        super(timestamp, auto ? (byte) 30
                : (byte) 31);
        this.cumulativePause = cumulativePause;
    }

    public LapMarker() {
        // needed for ORM Lite
    }

    public boolean isAuto() {
        return getEventCode() == WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE;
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
        return true;
    }

    public long getCumulativePause() {
        return cumulativePause;
    }

    public void setCumulativePause(long cumulativePause) {
        this.cumulativePause = cumulativePause;
    }

    @Override
    public String toString() {
        String timeText = "time: " + getTimestamp();
        String autoText = ", auto: " + isAuto();
        String pauseText = ", pause: " + cumulativePause;
        return "LapMarker: {" + timeText + autoText + pauseText + "}";
    }
}
