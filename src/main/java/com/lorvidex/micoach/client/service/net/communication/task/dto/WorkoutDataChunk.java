/*
 * Holds one string of raw workout data for a single upload segment. It is set once by the
 * constructor and only read back through getData.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * The raw workout data of one upload segment, written into the form by WorkoutChunkConverter.
 */
public class WorkoutDataChunk
{
    private final String data;

    /**
     * Creates the chunk.
     *
     * @param data the raw workout data
     */
    public WorkoutDataChunk(String data)
    {
        this.data = data;
    }

    /**
     * @return the raw workout data
     */
    public String getData()
    {
        return data;
    }
}
