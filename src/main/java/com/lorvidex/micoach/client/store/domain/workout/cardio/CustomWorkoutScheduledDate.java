package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds custom workout scheduled dates.
 * 
 */
public class CustomWorkoutScheduledDate implements LegacySerializable
{
    /**
     * Custom workout id for this scheduled date.
     */
    private int scheduledWorkoutId;

    /**
     * Schedule date.
     */
    private long scheduledDate;

    /**
     * Get the scheduled workout id.
     * 
     * @return workout id.
     */
    public int getScheduledWorkoutId()
    {
        return this.scheduledWorkoutId;
    }

    /**
     * Get the scheduled date.
     * 
     * @return scheduled date.
     */
    public long getScheduledDate()
    {
        return this.scheduledDate;
    }

    /**
     * Set the scheduled workout id.
     * 
     * @param scheduledWorkoutId
     *            the workout id to set.
     */
    public void setScheduledWorkoutId( int scheduledWorkoutId )
    {
        this.scheduledWorkoutId = scheduledWorkoutId;
    }

    /**
     * Set the scheduled date.
     * 
     * @param scheduledDate
     *            the scheduled date to set.
     */
    public void setScheduledDate( long scheduledDate )
    {
        this.scheduledDate = scheduledDate;
    }

    @Override
    public void serialize( DataOutputStream dos ) throws IOException
    {
        // Record layout is a 4-byte id followed by an 8-byte epoch-millisecond time, 12 bytes in
        // all; unserialize must read the fields in this same order.
        dos.writeInt( this.scheduledWorkoutId );
        dos.writeLong( this.scheduledDate );
    }

    @Override
    public void unserialize( DataInputStream dis ) throws IOException
    {
        this.scheduledWorkoutId = dis.readInt();
        this.scheduledDate = dis.readLong();
    }
}
