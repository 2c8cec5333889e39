/*
 * Marks the end of a workout as a lap marker with zero cumulative pause. Its setId throws, so any
 * attempt to give it a database id fails.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "")
public class WorkoutEndMarker extends LapMarker {

    public WorkoutEndMarker(long timestamp, boolean isAuto) {
        super(timestamp, isAuto, 0);
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public void setId(int id) {
        throw new UnsupportedOperationException("Saving to database not supported.");
    }

}
