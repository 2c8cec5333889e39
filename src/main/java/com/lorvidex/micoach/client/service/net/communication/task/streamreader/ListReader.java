package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;

import java.io.IOException;
import java.util.List;

/**
 * Reads list data from StreamTabTokenizer. List size is read from StreamTabTokenizer first.
 *@deprecated
 */
@Deprecated
public class ListReader
{
    /**
     * Reads list of items.
     * 
     * @param reader
     *            {@link TokenStreamReader}
     * @param st
     *            {@link StreamTabTokenizer}
     * @param object
     *            list instance to read data into.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @param <T>
     *            reader type
     * @return specified object filled with data.
     * @throws IOException
     *             i/o exception.
     */
    public <T> List<T> read(TokenStreamReader<T> reader, StreamTabTokenizer st, List<T> object, boolean historicalRead)
        throws IOException
    {
        // The count is parsed directly, so a non-numeric token throws NumberFormatException rather
        // than a server communication error.
        int numItems = Integer.parseInt(st.nextStringToken());

        // A negative count is rejected; zero reads nothing.
        if (numItems < 0)
        {
            throw new ServerCommunicationException();
        }

        for (int i = 0; i < numItems; i++)
        {
            // Each item is read into a null target and its result is dropped, so the passed list
            // is returned unchanged after its tokens are consumed.
            reader.read(st, null, historicalRead);
        }

        return object;
    }

}
