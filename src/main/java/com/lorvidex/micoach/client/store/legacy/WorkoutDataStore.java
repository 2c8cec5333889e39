package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * The store for workout data readings<br>
 * Save to buffer<br>
 * 
 * Writes the legacy workout data file format.
 */
@Deprecated
public class WorkoutDataStore
{
    /** Buffer saving */
    private int cntReadingsInBuffer;

    /**
     * Path to data store
     */
    private String storePath;

    /**
     * Buffer for reading
     */
    private String buffer;

    /**
     * Constructor
     */
    protected WorkoutDataStore()
    {
        buffer = "";
    }

    /**
     * Opens the file once to create it if it is missing, then closes it again; every later read or
     * write opens its own connection from storePath.
     */
    public WorkoutDataStore(String storeFilePath) throws RecordStoreException
    {
        FileConnection fc = null;
        String errMsg = null;

        this.storePath = storeFilePath;
        buffer = "";
        try
        {
            fc = (FileConnection) Connector.open(storePath);
            if (!fc.exists())
            {
                fc.create();
            }
        }
        catch (Throwable t)
        {
            // Any failure, including an Error, is caught so the connection is still closed in the
            // finally block before the failure is rethrown as a RecordStoreException.
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
        }
        finally
        {
            closeFileConnection(fc);
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Can't create workout data file: " + errMsg);
        }
    }

    /**
     * Append workout event to store
     * 
     * @param workoutEvent
     *            workout event
     * @return true if stored, false in other case
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    public synchronized boolean append(WorkoutEvent workoutEvent) throws IOException, RecordStoreException
    {
        boolean retval = false;

        // The checks run in this order, so an event that answers true to several of them is
        // written only by the first branch that matches. An event that matches none is skipped and
        // the method returns false.
        if (workoutEvent.hasReading())
        {
            ReadingEvent readingEvent = (ReadingEvent) workoutEvent;
            appendReadingEvent(readingEvent);

            retval = true;
        }
        else if (workoutEvent.hasNarrationData())
        {
            NarrationEvent event = (NarrationEvent) workoutEvent;
            // The returned flag is true only when the flush at the end of the append emptied the
            // buffer.
            retval = appendNarrationEvent(event.getTrigger(), event.getTimestamp(), event.getTargetSpeed(),
                            event.getDuration(), event.getDurationType());
        }
        else if (workoutEvent.isMarker())
        {
            LapMarker marker = (LapMarker) workoutEvent;
            retval = appendLapMarker(marker);
        }
        else if (workoutEvent instanceof SongStartEvent)
        {
            SongStartEvent event = (SongStartEvent) workoutEvent;
            retval = appendSongStartEvent(event.getTimestamp(), event.getSongInfo());
        }

        return retval;
    }

    /**
     * Append workout reading event to store
     * 
     * @param event
     *            workout reading event
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    private void appendReadingEvent(ReadingEvent event) throws IOException, RecordStoreException
    {
        // event code 13: HRM reading
        if (event.getEventCode() == WorkoutEventConstants.HRM_SDM_EVENT)
        {
            // The HRM reading
            appendLegacyHrmReadingRecord(event);
        }
        else
        {
            // Every reading whose event code is not 13 goes through the GPS record layout.
            appendLegacyGpsReadingRecord(event);
        }
    }

    /**
     * Appends lap marker into file
     * 
     * @param marker
     * 
     * @return true if added successfully
     * 
     * @throws IOException
     * @throws RecordStoreException
     */
    private boolean appendLapMarker(LapMarker marker) throws IOException, RecordStoreException
    {
        // A lap record has only two fields: timestamp and event code.
        buffer += Long.toString(marker.getTimestamp()) + ",";
        buffer += Integer.toString(marker.getEventCode());
        buffer += ";";

        cntReadingsInBuffer++;
        flush();
        // After a successful flush the count is zero, so this is true. flush() throws on failure,
        // so false does not come back from here in the normal path.
        return (cntReadingsInBuffer == 0);
    }

    /**
     * Append legacy format GPS reading record to store
     * 
     * @param event
     *            reading event
     * 
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    private void appendLegacyGpsReadingRecord(ReadingEvent event) throws IOException, RecordStoreException
    {
        // timestamp
        buffer += Long.toString(event.getTimestamp()) + ",";

        // event code
        buffer += Integer.toString(event.getEventCode()) + ",";

        // legacy format coordinates (dd.ddddd)
        buffer += UtilsString.latOrLonToString(event.getLatitude()) + ",";
        buffer += UtilsString.latOrLonToString(event.getLongitude()) + ",";

        buffer += Integer.toString(event.getAltitude()) + ",";
        buffer += Integer.toString(event.getLatLonAccuracy()) + ",";

        buffer += Integer.toString(event.getCalories()) + ",";
        buffer += Integer.toString(event.getIntervalOrderNumber()) + ",";
        buffer += Integer.toString(event.getSpeed()) + ",";
        buffer += Integer.toString(event.getDistance()) + ",";

        // repeat timestamp
        buffer += Long.toString(event.getTimestamp()) + ",";

        // A negative stride rate leaves the field empty; zero is still written. The HRM layout
        // writes the stride rate with no such check.
        if (event.getStrideRate() >= 0)
        {
            buffer += event.getStrideRate();
        }
        buffer += ",";

        // A zero or negative step count or heart rate leaves an empty field. The field position is
        // kept, so readers can still split on ',' and find the later columns.
        if (event.getTotalSteps() > 0)
        {
            buffer += event.getTotalSteps();
        }
        buffer += ",";

        if (event.getHrm() > 0)
        {
            buffer += event.getHrm();
        }
        // ';' ends a record and ',' separates fields, so neither character may appear inside a
        // field value.
        buffer += ";";

        cntReadingsInBuffer++;

        flush();

    }

    /**
     * Append legacy format HRM reading record to store
     * 
     * @param event
     *            reading event
     * 
     * @return true
     * 
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    private boolean appendLegacyHrmReadingRecord(ReadingEvent event) throws IOException, RecordStoreException
    {
        // timestamp
        buffer += Long.toString(event.getTimestamp()) + ",";

        // event code
        buffer += (int) event.getEventCode() + ",";

        // The HRM record has no coordinates, altitude or accuracy, and puts distance before the
        // interval number and speed. This order differs from the GPS layout.
        buffer += event.getCalories() + ",";
        buffer += Integer.toString(event.getDistance()) + ",";
        buffer += event.getIntervalOrderNumber() + ",";
        buffer += Integer.toString(event.getSpeed()) + ",";

        buffer += event.getStrideRate();
        buffer += ",";

        if (event.getTotalSteps() > 0)
        {
            buffer += event.getTotalSteps();
        }
        buffer += ",";

        if (event.getHrm() > 0)
        {
            buffer += event.getHrm();
        }
        buffer += ";";

        cntReadingsInBuffer++;

        flush();

        return true;
    }

    /**
     * Append narration event to store
     * 
     * @param narrationTrigger
     *            narration trigger
     * @param timestamp
     *            timestamp in milliseconds
     * @param targetSpeed
     *            target speed
     * @param duration
     *            duration
     * @param durationType
     *            duration type
     * @return true if stored, false in other case
     * 
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    private boolean appendNarrationEvent(int narrationTrigger, long timestamp, int targetSpeed, int duration,
                    int durationType) throws IOException, RecordStoreException
    {
        buffer += Long.toString(timestamp) + ",";
        // event code 11: narration
        buffer += Integer.toString(11) + ",";

        buffer += Integer.toString(narrationTrigger) + ",";
        buffer += Integer.toString(targetSpeed) + ",";
        buffer += Integer.toString(duration) + ",";
        // The last field has no trailing ',' and is followed straight by the ';' record end.
        buffer += Integer.toString(durationType);

        buffer += ";";

        cntReadingsInBuffer++;

        flush();
        return (cntReadingsInBuffer == 0);
    }

    /**
     * Append song start event to store
     * 
     * @param timestamp
     *            timestamp in milliseconds
     * @param songInfo
     *            song information
     * @return true if stored, false in other case
     * 
     * @throws IOException
     *             if serialization error occurs
     * @throws RecordStoreException
     *             if record store exception occurs
     */
    private boolean appendSongStartEvent(long timestamp, String songInfo) throws IOException, RecordStoreException
    {
        // Works on a copy, so the caller's songInfo string is left unchanged.
        StringBuffer cleanedSongInfo = new StringBuffer(songInfo);
        int songInfoLen = cleanedSongInfo.length();

        buffer += Long.toString(timestamp) + ",";
        // event code 12: song start
        buffer += Integer.toString(12) + ",";

        // replace illegal characters
        for (int i = 0; i < songInfoLen; i++)
        {
            final char ch = cleanedSongInfo.charAt(i);
            // Commas and semicolons in the song title would split the record, so they become '_'.
            // For example, "A,B;C" is stored as "A_B_C".
            if (ch == ',' || ch == ';')
            {
                cleanedSongInfo.setCharAt(i, '_');
            }
        }

        buffer += cleanedSongInfo.toString() + ";";

        cntReadingsInBuffer++;

        flush();

        return (cntReadingsInBuffer == 0);
    }

    /**
     * Read store data from the given position
     * 
     * @param offset
     *            store data offset
     * @param numBytes
     *            maximum data length to read
     * @return read data or empty array
     * @throws RecordStoreException
     *             if record store error occurs
     */
    public byte[] readData(int offset, int numBytes) throws RecordStoreException
    {
        // Returns null only when an exception occurred, and in that case the method throws instead
        // of returning, so callers get either data or an exception.
        FileConnection fc = null;
        DataInputStream is = null;
        String errMsg = null;
        byte[] data;
        try
        {
            data = null;

            try
            {
                fc = (FileConnection) Connector.open(storePath);

                // The cast to int assumes the file is smaller than 2 GB.
                int fileSize = (int) fc.fileSize();

                if (offset < fileSize)
                {
                    // Example: fileSize 100, offset 90, numBytes 50 gives 10 bytes.
                    int amntToRead = Math.min(numBytes, (fileSize - offset));

                    data = new byte[amntToRead];
                    is = fc.openDataInputStream();

                    // The return values of skip and read are not checked, so fewer bytes than
                    // asked for could leave the end of the array as zeros.
                    is.skip(offset);
                    is.read(data, 0, amntToRead);
                }
                else
                {
                    // An offset at or past the end of the file gives an empty array, not an error.
                    data = new byte[0];
                }
            }
            catch (Throwable t)
            {
                errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            }
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Throwable t)
                {
                }
            }

            closeFileConnection(fc);
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Error reading workout data file: " + errMsg);
        }

        return data;
    }

    /**
     * Writes a GPS record in the same column layout as appendLegacyGpsReadingRecord. The stride,
     * step and heart-rate fields are left empty.
     */
    public synchronized boolean appendGPSReadingFromRestore(GpsReading reading, int calories, int speed, int distance)
                    throws IOException, RecordStoreException
    {
        boolean result = false;
        // The reading timestamp is scaled by a factor of 10 to the power of -1 before it is
        // written.
        long readingTimestamp = UtilsMath.longToFactor10(reading.getTimestamp(), -1);

        // timestamp
        buffer += Long.toString(readingTimestamp) + ",";

        // event code
        buffer += Integer.toString(reading.getStatusCode()) + ",";

        // legacy format coordinates (dd.ddddd)
        buffer += UtilsString.latOrLonToString(reading.getLatitude()) + ",";
        buffer += UtilsString.latOrLonToString(reading.getLongitude()) + ",";

        // Altitude and accuracy are rounded to whole numbers because the legacy layout stores
        // integers.
        buffer += Integer.toString((int) UtilsMath.round(reading.getAltitude(), 0)) + ",";
        buffer += Integer.toString((int) UtilsMath.round(reading.getAccuracy(), 0)) + ",";

        buffer += Integer.toString(calories) + ",";
        buffer += Integer.toString(reading.getIntervalOrderNumber()) + ",";
        buffer += Integer.toString(speed) + ",";
        buffer += Integer.toString(distance) + ",";

        // repeat timestamp
        buffer += Long.toString(readingTimestamp) + ",";

        // dummy strideRate
        buffer += ",";

        // dummy totalSteps
        buffer += ",";

        // dummy hrm
        buffer += ";";

        cntReadingsInBuffer++;
        flush();
        if (cntReadingsInBuffer == 0)
        {
            result = true;
        }

        return result;
    }

    /**
     * Close store
     * 
     * @throws IOException
     */
    public void close() throws IOException, RecordStoreException
    {
        flush();
        // After close, storePath is null, so any later flush that has buffered records will fail
        // when it tries to open the file.
        storePath = null;
    }

    /**
     * Flush buffer
     * 
     * @throws IOException
     */
    public void flush() throws IOException, RecordStoreException
    {
        // With nothing buffered, this method never touches the file.
        if (cntReadingsInBuffer != 0)
        {
            FileConnection fc = null;
            OutputStream os = null;
            String errMsg = null;

            try
            {
                fc = (FileConnection) Connector.open(storePath);
                // Opening the stream at the current file size appends to the file instead of
                // overwriting it.
                os = fc.openOutputStream(fc.fileSize());
                // getBytes() uses the platform default encoding.
                os.write(buffer.getBytes());
                os.flush();

                // The buffer and count are cleared only after a successful write. On failure the
                // records stay buffered and will be written again on the next flush.
                buffer = "";
                cntReadingsInBuffer = 0;
            }
            catch (Throwable t)
            {
                errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            }
            finally
            {
                if (os != null)
                {
                    try
                    {
                        os.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                closeFileConnection(fc);
            }

            if (errMsg != null)
            {
                throw new RecordStoreException("Can't flush data to workout data file: " + errMsg);
            }
        }
    }

    /**
     * Get current data size in store
     * 
     * @return data size in store
     * @throws RecordStoreException
     *             if record store error occurs
     */
    public long getStoreDataSize() throws IOException, RecordStoreException
    {
        FileConnection fc = null;
        String errMsg = null;
        long fileSize;

        try
        {
            fileSize = 0;

            try
            {
                fc = (FileConnection) Connector.open(storePath);
                fileSize = fc.fileSize();
            }
            catch (Throwable t)
            {
                errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            }
        }
        finally
        {
            closeFileConnection(fc);
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Can't get workout data file size: " + errMsg);
        }

        return fileSize;
    }

    private void closeFileConnection(FileConnection fc)
    {
        if (fc != null)
        {
            try
            {
                fc.close();
            }
            catch (Throwable t)
            {
            }
        }
    }

    protected String getBuffer()
    {
        return buffer;
    }

    protected void setBuffer(String buffer)
    {
        this.buffer = buffer;
    }

    protected int getReadingsCntInBuffer()
    {
        return cntReadingsInBuffer;
    }

    protected void setReadingsCntInBuffer(int cntReadingsInBuffer)
    {
        this.cntReadingsInBuffer = cntReadingsInBuffer;
    }

    public String getStoreFilePath()
    {
        return storePath;
    }
}
