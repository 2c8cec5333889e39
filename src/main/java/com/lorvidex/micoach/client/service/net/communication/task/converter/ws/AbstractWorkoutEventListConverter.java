/*
 * Base Gson deserializer for workout event lists that arrive as a single JSON string holding
 * tab-tokenized text. deserialize takes the string's bytes, wraps them in a stream and fills a
 * list from createTarget. It reads events with the subclass's reader through the subclass's
 * tokenizer until a read yields null. Read failures end the list instead of failing
 * deserialization, so callers get a list back, possibly empty or partial. Subclasses supply only
 * the target, the reader and the tokenizer.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.AbstractWorkoutEventList;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base workout event list converter class.
 * 
 * @param <T> a specific workout event list type
 */
public abstract class AbstractWorkoutEventListConverter<T extends AbstractWorkoutEventList> implements
        JsonDeserializer<T>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWorkoutEventListConverter.class);

    @Override
    public T deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
    {
        // The target is created before parsing so it is returned even when parsing fails partway.
        T retval = createTarget();
        InputStream is = null;

        try
        {
            // getAsString throws if the element is not a primitive, and getBytes uses the platform
            // default charset. The byte count, not the character count, is handed on as the
            // content length.
            byte[] bytes = element.getAsString().getBytes();
            is = new ByteArrayInputStream(bytes);
            readTabStream(is, bytes.length, retval);
        }
        catch (Exception e)
        {
            // Any failure here is logged only at debug level, and the events added so far are kept
            // in the returned list.
            LOGGER.debug("Error while parsing workout event list.", e);
        }
        finally
        {
            // Closing a ByteArrayInputStream has no effect, but the stream is still closed in
            // finally.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    LOGGER.error("Unable to close stream.", e);
                }
            }
        }

        return retval;
    }

    private void readTabStream(InputStream is, long contentLength, T retval)
    {
        StreamTabTokenizer tokenizer = getStreamTabTokenizer(is, contentLength);
        TokenStreamReader<? extends WorkoutEvent> reader = getReader();

        // Reads until readEvent returns null and appends each non-null event in stream order.
        WorkoutEvent next = readEvent(tokenizer, reader);
        while (next != null)
        {
            retval.add(next);
            next = readEvent(tokenizer, reader);
        }
    }

    /**
     * Turns every exception from the reader into null so the loop in readTabStream stops. A
     * ServerCommunicationException ends the list silently, and any other exception is logged at
     * error level.
     */
    private WorkoutEvent readEvent(StreamTabTokenizer tokenizer, TokenStreamReader<? extends WorkoutEvent> streamReader)
    {
        WorkoutEvent retval = null;

        try
        {
            // The null and true arguments are passed unchanged to the reader.
            retval = streamReader.read(tokenizer, null, true);
        }
        catch (ServerCommunicationException e)
        {
            // returns null, which ends the list
        }
        catch (Exception e)
        {
            retval = null;
            LOGGER.error("Error while reading workout event.", e);
        }

        return retval;
    }

    /**
     * Returns an brand new object to store values parsed.
     * 
     * @return the retval object
     */
    protected abstract T createTarget();

    /**
     * Returns the token stream reader based on the list type.
     * 
     * @return the reader
     */
    protected abstract TokenStreamReader<? extends WorkoutEvent> getReader();

    /**
     * Returns the tabstream tokenizer instance.
     * 
     * @param is the input stream
     * @param contentLength the stream content length
     * @return the tokenizer instance
     */
    protected abstract StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength);
}
