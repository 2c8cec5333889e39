/*
 * Writes a custom interval workout to a data stream in a fixed field order and reads it back in
 * that same order. The order is: format version, an extra int, id, name, assessment flag, short
 * and long note, the interval definition, then a count followed by that many scheduled-date
 * entries. Because nothing in the stream marks field boundaries, any change to one method must be
 * mirrored in the other.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles serialization of custom interval workouts.
 */
public class CustomIntervalWorkoutLegacySerializer
{
    /**
     * Serialize custom interval workouts.
     * 
     * @param w
     *            workout to serialize.
     * @param dos
     *            stream to use.
     * @throws IOException
     *             if anything goes wrong.
     */
    public void serialize( BaseIntervalWorkout w, DataOutputStream dos ) throws IOException
    {
        // Workout Version
        dos.writeInt( 1 );
        // Always written as 0; unserialize reads and discards it, but both sides must keep it so
        // the fields after it stay aligned.
        dos.writeInt( 0 );

        dos.writeInt( w.getWorkoutId() );
        dos.writeUTF( w.getWorkoutName() );
        dos.writeBoolean( w.getIsAssessment() );

        // writeUTF rejects null, so both notes and the name must be non-null before serializing.
        dos.writeUTF( w.getShortNote() );
        dos.writeUTF( w.getLongNote() );

        w.getIntervalDefinition().serialize( dos );

        // The count comes before the entries so the reader knows how many to read. An empty list
        // writes 0 and no entries.
        int datesSize = w.getScheduleDates().size();

        dos.writeInt( datesSize );

        List<Date> scheduleDates = w.getScheduleDates();
        for( int i = 0; i < w.getScheduleDates().size(); i++ )
        {
            Date scheduledDate = scheduleDates.get( i );
            CustomWorkoutScheduledDate nextScheduledDate = new CustomWorkoutScheduledDate();

            nextScheduledDate.setScheduledDate( scheduledDate.getTime() );
            // Each entry repeats the workout id; unserialize ignores it and keeps only the
            // milliseconds.
            nextScheduledDate.setScheduledWorkoutId( w.getWorkoutId() );

            nextScheduledDate.serialize( dos );
        }
    }

    /**
     * Unserialize custom cardio workouts.
     * 
     * @param w
     *            workout to return.
     * @param dis
     *            stream to use.
     * @throws IOException
     *             if anything goes wrong.
     */
    public void unserialize( BaseIntervalWorkout w, DataInputStream dis ) throws IOException
    {
        // version not used
        dis.readInt();

        // Skips the extra int that serialize writes as 0.
        dis.readInt();

        w.setWorkoutId( dis.readInt() );
        w.setWorkoutName( dis.readUTF() );
        w.setIsAssessment( dis.readBoolean() );

        w.setShortNote( dis.readUTF() );
        w.setLongNote( dis.readUTF() );

        IntervalDefinition intervalWorkout = new IntervalDefinition();
        intervalWorkout.unserialize( dis );
        w.setIntervalWorkout( intervalWorkout );

        List<Date> dates = new ArrayList<Date>();

        int numItems = dis.readInt();
        // With a count of 2, this reads two entries of 12 bytes each: an int id and a long time.
        for( int idx = 0; idx < numItems; idx++ )
        {
            CustomWorkoutScheduledDate nextScheduledDate = new CustomWorkoutScheduledDate();
            nextScheduledDate.unserialize( dis );
            dates.add( new Date( nextScheduledDate.getScheduledDate() ) );
        }

        // Replaces the workout's previous dates with the list just read.
        w.setScheduleDates( dates );
    }
}
