package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerActivateResponseException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public abstract class AbstractMiCoachHttpMessageConverter<T extends ServerCommunicationTaskResult> implements
        MiCoachMessageConverter<T> {

    @Inject
    private LocalSettingsService localSettingsService;

    private MiCoachMessageConverter<T> parentConverter;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        // no need to write
        return false;
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        // Accepts any media type; which converter applies is decided by canRead on the class
        // alone.
        return Arrays.asList(MediaType.ALL);
    }

    @Override
    public void write(T t, MediaType contentType, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        // no writing
        throw new IllegalStateException("not implemented");
    }

    /**
     * Creates tab tokenizer. Can be used to process stream representing table
     * data for getting single values.
     * 
     * @param inputMessage
     * @return tab tokenizer instance
     * @throws IOException
     */
    protected StreamTabTokenizer createTabTokenizer(HttpInputMessage inputMessage) throws IOException {
        InputStream body = inputMessage.getBody();
        long contentLength = inputMessage.getHeaders().getContentLength();
        logger.trace("Tab tokenizer created. Content length: {}", contentLength);
        return createTabTokenizer(body, contentLength);
    }

    /**
     * Creates tab tokenizer. Can be used to process stream representing table
     * data for getting single values.
     * 
     * @param body
     * @param contentLength
     * @return
     * @throws IOException
     */
    protected StreamTabTokenizer createTabTokenizer(InputStream body, long contentLength) throws IOException {
        // This converter is passed as the progress listener, so tokenizer reads report through
        // onRead.
        StreamTabTokenizer tokenizer = new StreamTabTokenizer(body, this, contentLength);
        tokenizer.setDebugWriter(new DebugWriter());
        // available() is only an estimate of bytes readable without blocking, not the body size.
        logger.info("Creating tab tokenizer from input stream. Available length: {}", body.available());
        return tokenizer;
    }

    /**
     * Throws new IOException wrapping a given throwable. Useful when one of
     * methods wrapped into IOException should be thrown
     * 
     * @param t
     *            - throwable to be wrapped into IOException and thrown
     * @throws IOException
     */
    protected void throwIOException(Throwable t) throws IOException {
        // The message is copied from the cause as well as chaining it, so callers seeing only the
        // message still get the reason.
        IOException ioException = new IOException(t.getLocalizedMessage());
        ioException.initCause(t);
        throw ioException;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRead(long readBytes, long currentBytes, long progress) {
        // Progress goes to the parent when one is set; otherwise it is only logged.
        if (parentConverter != null) {
            parentConverter.onRead(readBytes, currentBytes, progress);
        } else {
            logger.info("Stream processing progress. Read: {}bytes, current read: {}bytes, progress: {}.",
                    new Object[] { readBytes, currentBytes, progress });
        }
    }

    /**
     * Validates if the first line of a response contains a current version
     * number. Can be used for handling protocol version number changes.
     * 
     * @param tokenizer
     *            - tokenizer of a stream
     * @param validVersion
     *            - desired version number
     * @throws IOException
     *             when error occurred during stream read.
     */
    protected void readValidateVersion(StreamTabTokenizer tokenizer, int validVersion) throws IOException {
        String version;
        try {
            version = tokenizer.nextStringToken();
        } catch (Exception e) {
            // Any failure reading the token, including end of stream, is reported as a bad version
            // code.
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.BAD_VERSION.getErrorCode());
        }
        // A non-numeric version throws NumberFormatException here, not the wrapped version error.
        if (Integer.parseInt(version) != validVersion) {
            IOException ioException = new IOException();
            ServerActivateResponseException serverActivateResponseException = new ServerActivateResponseException("Bad response version",
                    1, version);
            ioException.initCause(serverActivateResponseException);
            throw ioException;
        }
    }

    /**
     * Validates activation code
     * 
     * @param tokenizer
     *            - stream tokenizer
     * @throws IOException
     *             when activation code is not equal to one stored locally
     */
    protected void readValidateActivationCode(StreamTabTokenizer tokenizer) throws IOException {
        try {
            String fieldStr = tokenizer.nextStringToken();
            if (fieldStr.compareTo(localSettingsService.getActivationCode()) != 0) {
                // This inner exception is also caught below, so every mismatch or read failure
                // ends as the bad activation code error.
                throw new ServerCommunicationException(3);
            }
        } catch (Exception e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.BAD_ACTIVATION_CODE.getErrorCode());
        }
    }

    /**
     * Sets a converter that is set a parent for this converter. Progress info
     * will be sent to this parent.
     * 
     * @param parentConverter
     *            to set
     */
    @Override
    public void setParentConverter(MiCoachMessageConverter<T> parentConverter) {
        this.parentConverter = parentConverter;
    }

}
