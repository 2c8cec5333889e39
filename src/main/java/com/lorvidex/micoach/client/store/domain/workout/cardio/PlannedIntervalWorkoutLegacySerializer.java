/*
 * Writes and reads a planned interval workout as one binary record: a version int, the workout's
 * scalar fields, a single scheduled date as epoch milliseconds, then the interval definition's own
 * serialized form. unserialize must read each field in exactly the order serialize writes it.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlannedIntervalWorkoutLegacySerializer
{
    public void serialize(BaseIntervalWorkout w, DataOutputStream dos) throws IOException
    {
        List<Date> scheduleDates = w.getScheduleDates();
        // Without dates, 0 is written, so a read restores a one-element list holding the epoch
        // date rather than an empty list.
        long scheduledDate = 0;
        if (scheduleDates != null && !scheduleDates.isEmpty())
        {
            scheduledDate = scheduleDates.get(0).getTime();
        }

        // Format version; unserialize reads it and ignores it.
        dos.writeInt(1);

        dos.writeInt(w.getWorkoutId());
        // writeUTF throws on a null name or note.
        dos.writeUTF(w.getWorkoutName());
        dos.writeInt(w.getWorkoutOrderNumber());
        dos.writeLong(scheduledDate);
        dos.writeUTF(w.getShortNote());
        dos.writeUTF(w.getLongNote());
        dos.writeBoolean(w.getIsCompleted());
        dos.writeBoolean(w.getHasRoute());
        dos.writeInt(w.getRouteId());

        // The nested definition comes last, so the reader hands the rest of the stream to
        // IntervalDefinition.unserialize.
        w.getIntervalDefinition().serialize(dos);
    }

    public void unserialize(BaseIntervalWorkout w, DataInputStream dis) throws IOException
    {
        // format version, not used
        dis.readInt();

        w.setWorkoutId(dis.readInt());
        w.setWorkoutName(dis.readUTF());
        w.setWorkoutOrderNumber(dis.readInt());
        long scheduledDate = dis.readLong();

        List<Date> scheduleDates = new ArrayList<Date>();
        scheduleDates.add(new Date(scheduledDate));

        w.setScheduleDates(scheduleDates);
        w.setShortNote(dis.readUTF());
        w.setLongNote(dis.readUTF());
        w.setIsCompleted(dis.readBoolean());
        w.setHasRoute(dis.readBoolean());
        w.setRouteId(dis.readInt());

        IntervalDefinition intervalWorkout = new IntervalDefinition();
        intervalWorkout.unserialize(dis);
        w.setIntervalWorkout(intervalWorkout);
    }

}
