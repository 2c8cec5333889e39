/*
 * Collects workout data in memory rather than in a record store. Each flush copies the inherited
 * text buffer into a writer over a byte array stream. endWriting closes the writer and returns the
 * collected bytes.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to generate rsm on memory.
 */
public class MemoryWorkoutDataStore extends WorkoutDataStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryWorkoutDataStore.class);

    private ByteArrayOutputStream baos;
    private OutputStreamWriter osw;

    /**
     * Creates an instance of MemoryWorkoutDataStore
     *
     * @throws RecordStoreException
     *             - if it fails to create the workout data store
     */
    public MemoryWorkoutDataStore() throws RecordStoreException {
        super();
        baos = new ByteArrayOutputStream();
        // No charset is given, so the writer uses the platform default, and the bytes returned by
        // endWriting depend on it.
        osw = new OutputStreamWriter(baos);
    }

    @Override
    public void flush() throws IOException, RecordStoreException {
        osw.append(getBuffer());
        // Clearing the buffer and its reading count after copying keeps the next flush from
        // writing the same readings again.
        setBuffer("");
        setReadingsCntInBuffer(0);
        osw.flush();
    }
    
    public byte[] endWriting() {
        byte[] retval = new byte[0];
        try {
            // Closing first pushes any characters the writer still holds into the byte stream; on
            // failure an empty array is returned, not null.
            osw.close();
            retval = baos.toByteArray();
        } catch (Exception e) {
            LOGGER.warn("Error while getting results from stream.", e);
        }
        return retval;
    }
}
