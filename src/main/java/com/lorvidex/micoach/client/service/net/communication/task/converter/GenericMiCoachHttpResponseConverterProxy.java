/*
 * Adapts one converter to one task run. Reading, writing and the type checks all go straight to
 * the wrapped converter. The constructor makes this proxy the wrapped converter's parent, so the
 * progress the converter reports comes back through onRead and goes on to the task. One proxy
 * should therefore wrap one converter for one task.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Wraps a converter for one task run: every call goes to the wrapped converter, which reports its
 * read progress to this proxy as its parent, and the proxy passes that progress on to the task.
 *
 * @param <T> the result type of the task
 */
public class GenericMiCoachHttpResponseConverterProxy<T extends ServerCommunicationTaskResult> implements
        MiCoachMessageConverter<T> {

    /**
     * The converter that does all the actual work, and whose parent is this proxy.
     */
    private final MiCoachMessageConverter<T> converter;

    /**
     * Receives every progress report that reaches this proxy.
     */
    private final AbstractServerCommunicationTask<T> task;

    /**
     * Creates the proxy and makes it the parent of the wrapped converter.
     *
     * @param converter the converter to wrap
     * @param task the task told of the read progress
     */
    public GenericMiCoachHttpResponseConverterProxy(MiCoachMessageConverter<T> converter,
            AbstractServerCommunicationTask<T> task) {
        this.converter = converter;
        this.task = task;
        // Both fields are already set, so a progress report sent right after this call already
        // reaches the task.
        converter.setParentConverter(this);
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return converter.canRead(clazz, mediaType);
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return converter.canWrite(clazz, mediaType);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return converter.getSupportedMediaTypes();
    }

    @Override
    public T read(Class<? extends T> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        // The read blocks for the whole transfer, and progress arrives meanwhile through onRead.
        return converter.read(clazz, inputMessage);
    }

    @Override
    public void write(T t, MediaType contentType, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        converter.write(t, contentType, outputMessage);
    }

    /**
     * The proxy reports to its task and takes no parent.
     */
    @Override
    public void setParentConverter(MiCoachMessageConverter<T> messageConverter) {
        // Empty
    }

    @Override
    public void onRead(long readBytes, long currentBytes, long progress) {
        // The three counts go on unchanged, so their meaning is whatever the wrapped converter and
        // the task give them.
        task.onRead(readBytes, currentBytes, progress);
    }
}
