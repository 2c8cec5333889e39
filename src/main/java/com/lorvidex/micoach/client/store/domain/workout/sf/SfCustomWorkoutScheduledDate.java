/*
 * Holds a scheduled date for a workout, with two ids and the movement sets for that occasion, and
 * writes them to or reads them from a binary stream. The layout is a version number of 1, the
 * scheduled workout id, the date, the user pack workout id, a count, then each MovementSet's own
 * record.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class SfCustomWorkoutScheduledDate implements LegacySerializable {
    private static final int SF_CUSTOM_DATE_FORMAT_VERSION_V1 = 1;

    private int schedWorkoutId;

    private long schedDate;
    private int userPackWorkoutId;

    /**
     * Starts as an empty list so serialize writes a count of 0 before any sets are added; setting
     * null makes serialize throw on size().
     */
    private Collection<MovementSet> movementSets = new ArrayList<MovementSet>();

    public int getSchedWorkoutId() {
        return schedWorkoutId;
    }

    public long getSchedDate() {
        return schedDate;
    }

    public int getUserPackWorkoutId() {
        return userPackWorkoutId;
    }

    public Collection<MovementSet> getMovementSets() {
        return movementSets;
    }

    public void setSchedWorkoutId(int schedWorkoutId) {
        this.schedWorkoutId = schedWorkoutId;
    }

    public void setSchedDate(long schedDate) {
        this.schedDate = schedDate;
    }

    public void setUserPackWorkoutId(int userPackWorkoutId) {
        this.userPackWorkoutId = userPackWorkoutId;
    }

    public void setMovementSets(Collection<MovementSet> movementSets) {
        this.movementSets = movementSets;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(SF_CUSTOM_DATE_FORMAT_VERSION_V1);

        dos.writeInt(schedWorkoutId);
        dos.writeLong(schedDate);
        dos.writeInt(userPackWorkoutId);
        // The count lets unserialize know how many MovementSet records follow.
        dos.writeInt(movementSets.size());
        for (MovementSet moveSet : movementSets) {
            moveSet.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        dis.readInt(); // format version

        schedWorkoutId = dis.readInt();
        schedDate = dis.readLong();
        userPackWorkoutId = dis.readInt();

        // A new list replaces the old one, so sets held before the read are dropped rather than
        // merged.
        movementSets = new ArrayList<MovementSet>();
        int numItems = dis.readInt();
        for (int i = 0; i < numItems; ++i) {
            MovementSet moveSet = new MovementSet();
            moveSet.unserialize(dis);
            movementSets.add(moveSet);
        }
    }

}
