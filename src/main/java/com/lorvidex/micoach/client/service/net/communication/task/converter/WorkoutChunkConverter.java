/*
 * Write-only converter that sends a WorkoutDataChunk as the raw request body. The body is the
 * chunk's data string with every '&' turned into '-', encoded as UTF-8, and a null data string
 * writes an empty body. canRead refuses every class and read throws. The progress and
 * parent-converter hooks do nothing.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.WorkoutDataChunk;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class WorkoutChunkConverter implements MiCoachMessageConverter<WorkoutDataChunk>
{
    private static final String ENCODING = "UTF-8";

    private Logger logger = LoggerFactory.getLogger(getClass());
    
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType)
    {
        // Never claims a class, so read below should not be reached through canRead.
        return false;
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType)
    {
        return WorkoutDataChunk.class.equals(clazz);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes()
    {
        // Declares MediaType.ALL so writing is offered for any content type.
        return Arrays.asList(MediaType.ALL);
    }

    @Override
    public WorkoutDataChunk read(Class<? extends WorkoutDataChunk> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException
    {
        throw new IllegalStateException("This converter is only for writing data");
    }

    @Override
    public void write(WorkoutDataChunk chunk, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException
    {
        OutputStream body = outputMessage.getBody();
        String data=chunk.getData();
        if (data != null)
        {
            // Replaces every ampersand, so "a=1&b=2" is sent as "a=1-b=2".
            data=data.replace("&", "-");
        }
        else
        {
            // A null data string is sent as zero bytes rather than failing.
            data="";
        }
        logger.trace("Encoded WorkoutDataChunk as {}", data);
        // Encodes with the fixed UTF-8 name, independent of the platform default, so a character
        // outside ASCII takes more than one byte.
        byte[] bytes = data.getBytes(ENCODING);
        body.write(bytes);
        // Flushes the body stream after writing but does not close it.
        outputMessage.getBody().flush();
    }

    @Override
    public void onRead(long readBytes, long currentBytes, long progress)
    {
        // Empty
    }

    @Override
    public void setParentConverter(MiCoachMessageConverter<WorkoutDataChunk> parentConverter)
    {
        // Empty
    }
}
