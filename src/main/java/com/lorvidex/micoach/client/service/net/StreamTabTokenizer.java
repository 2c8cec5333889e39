package com.lorvidex.micoach.client.service.net;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Reads stream by tab splitting. Supports progress calculation with {@link MiCoachMessageConverter} listener.
 * </p>
 * 
 */
public class StreamTabTokenizer {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamTabTokenizer.class);

    /**
     * Default tab string length.
     */
    private static final long TAB_LENGTH = 2;

    /**
     * Reader buffer size.
     */
    private static final int BUFFER_SIZE = 131072;

    /**
     * Tab splitter regex pattern.
     */
    private static final String TAB_PATTERN = "\\t";

    /**
     * Log message if content length is 0.
     */
    private static final String CONTENT_LENGTH_ZERO_MESSAGE = "Content length 0, can not calculate progress.";

    /**
     * Scanner splitting the stream by the delimiter pattern.
     */
    private Scanner scanner;

    /**
     * Progress listener.
     */
    private MiCoachMessageConverter<?> readListener;

    /**
     * All read bytes.
     */
    private long readBytes = 0;

    /**
     * Content length.
     */
    private long contentLength;

    /**
     * Already read bytes which exceeds the required string length but can not lose for subsequent reading.
     */
    private String remaining = null;

    /**
     * Last progress for progress listener optimalization.
     */
    private long lastProgress;

    /**
     * Debug enabled status is cached after first evaluation.
     */
    private boolean debugEnabled;

    private DebugWriter debugWriter;

    /**
     * Converted stream.
     */
    private InputStream stream;

    /**
     * Constructor.
     * 
     * @param is
     *            stream to read
     * @param contentLength
     *            content length
     * @param readListener
     *            progress listener
     */
    public StreamTabTokenizer(InputStream is, MiCoachMessageConverter<?> readListener, long contentLength) {
        // Buffered so Scanner reads the network in 128 KiB blocks; getStream exposes this wrapper,
        // not the original.
        stream = new BufferedInputStream(is, BUFFER_SIZE);
        scanner = new Scanner(stream, "UTF-8");
        // Fields are split on single tabs; newlines stay inside the tokens.
        scanner.useDelimiter(Pattern.compile(TAB_PATTERN));
        this.contentLength = contentLength;
        this.readListener = readListener;
        // Debug level is sampled once here, so later logger changes do not alter debug writing.
        debugEnabled = LOGGER.isDebugEnabled();
    }

    /**
     * Sets custom regex pattern.
     * 
     * @param pattern
     *            regex pattern
     */
    public synchronized void setPattern(String pattern) {
        scanner.useDelimiter(Pattern.compile(pattern));
    }

    /**
     * Reads next string.
     * 
     * @return next string until split char
     * @throws IOException
     *             any i/o exception
     */
    public synchronized String nextStringToken() throws IOException {
        String result;
        // Text left over by readStringBySize is returned first, before the scanner is read again.
        if (remaining == null) {
            try {
                result = scanner.next();
            } catch (Exception e) {
                // Any scanner failure, including NoSuchElementException at end of stream, becomes
                // one error code; the cause is not kept.
                throw new ServerCommunicationException(
                        ServerCommunicationErrorCodes.NEXT_STRING_TOKEN_READ_ERROR.getErrorCode());
            }
        } else {
            result = remaining;
            remaining = null;
        }
        onRead(result);
        // Raw tokens go to the debug writer only when a writer is injected and debug was enabled
        // at construction.
        if ((debugWriter != null) && debugEnabled)

        {
            debugWriter.writeDebug(result);
        }
        return result;
    }

    /**
     * Throws eof exception to appropriate error code.
     * 
     * @throws ServerCommunicationException
     *             read string by size exception
     */
    protected void throwEof() throws ServerCommunicationException {
        throw new ServerCommunicationException(
                ServerCommunicationErrorCodes.READ_STRING_BY_SIZE_ERROR.getErrorCode());
    }

    /**
     * Reads string by expected string length.
     * 
     * @param length
     *            required string length
     * @return exactly length string char count
     * @throws IOException
     *             any i/o exception or eof
     */
    public String readStringBySize(int length) throws IOException {
        StringBuilder sb = new StringBuilder();
        int size = 0;
        // Joins whole tokens until at least length chars are collected; delimiters between them
        // are dropped, not counted.
        while (size < length) {
            try {
                String token = nextStringToken();
                size += token.length();
                sb.append(token);
            } catch (Exception e) {
                // throwEof always throws, so the break never runs.
                throwEof();
                break;
            }
        }
        String line = sb.toString();
        // Example: length 5 and tokens "abc" and "defg" give "abcde" and leave "fg" for the next
        // call.
        String result = line.substring(0, length);
        remaining = line.length() > length ? line.substring(length) : null;
        // The joined tokens were already counted by nextStringToken, so these bytes are added to
        // progress a second time.
        onRead(result);
        return result;
    }

    /**
     * Updates progress if required.
     * 
     * @param result
     *            last read string
     */
    private void onRead(String result) {
        // Counts the token's bytes in the platform charset plus a fixed 2 for the delimiter, so
        // readBytes estimates the wire size rather than matching it.
        long currentBytes = result.getBytes().length + TAB_LENGTH;

        long progress = calculateProgress(currentBytes);
        // The listener fires only when the whole percent changes; lastProgress still updates on
        // every read.
        if (progress != lastProgress) {
            if (readListener != null) {
                readListener.onRead(readBytes, currentBytes, progress);
            } else {
                LOGGER.debug("Progress changed, no listener. Content length: {} Status: read: {},"
                        + " current: {}, progress: {}",
                        new Object[] {contentLength, readBytes, currentBytes, progress});
            }
        }
        lastProgress = progress;
    }

    /**
     * Calculates progress as percentage.
     * 
     * @param currentBytes
     *            current read bytes amount
     * @return calculated progress
     */
    private long calculateProgress(long currentBytes) {
        long progress = 0;
        readBytes += currentBytes;
        // Zero or negative length leaves progress at 0 and only logs at trace level.
        if (contentLength > 0) {
            // Example: 500 bytes of 2000 gives 25; capped at 100 because the delimiter estimate
            // can overshoot.
            progress = (long) Math.floor((readBytes / (double) contentLength) * 100);
            progress = Math.min(100, progress);

        } else if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(CONTENT_LENGTH_ZERO_MESSAGE);
        }
        return progress;
    }

    /**
     * @return converted stream
     */
    public InputStream getStream() {
        return stream;
    }

    /**
     * Reads int.
     * 
     * @return read int value
     * @throws IOException
     *             number format exception on error
     */
    public Integer readInt() throws IOException {
        String token = nextStringToken();
        try {
            return Integer.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_INT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads int but supports empty string, which is read as 0.
     * 
     * @return value or 0 if string is empty
     * @throws IOException
     *             any number format exception or i/o error
     */
    public Integer readIntSupportsEmptyString() throws IOException {
        String token = nextStringToken();
        try {
            Integer result;
            // An empty token gives 0; whitespace-only text still fails parsing.
            if (token.length() > 0) {
                result = Integer.valueOf(token);
            } else {
                result = 0;
            }
            return result;
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_INT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads float.
     * 
     * @return read float value
     * @throws IOException
     *             number format exception on error
     */
    public Float readFloat() throws IOException {
        String token = nextStringToken();
        try {
            return Float.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_FLOAT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads double.
     * 
     * @return read Double value
     * @throws IOException
     *             number format exception on error
     */
    public Double readDouble() throws IOException {
        String token = nextStringToken();
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_DOUBLE_ERROR.getErrorCode());
        }
    }

    /**
     * Reads long.
     * 
     * @return read long value
     * @throws IOException
     *             number format exception on error
     */
    public Long readLong() throws IOException {
        String token = nextStringToken();
        try {
            return Long.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_LONG_ERROR.getErrorCode());
        }
    }

    /**
     * Reads int and checks min and max value.
     * 
     * @param min
     *            min value
     * @param max
     *            max value
     * @return read Integer value
     * @throws IOException
     *             number format exception on error
     */
    public Integer readValidateInt(Integer min, Integer max) throws IOException {
        Integer result = null;
        try {
            result = readInt();
        } catch (IOException e) {
            // Read failures become the validate error code; result stays null only when that
            // helper returns normally.
            CommunicationExceptionUtil.throwServerCommunicationException(
                    e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_INT_ERROR);
        }
        // Null bounds are open. With min above max every value fails. Float and Double NaN pass
        // both compares.
        if ((result == null)
                || ((min != null) && (result < min)
                        || ((max != null) && (result > max)))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_INT_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads long and checks min and max value.
     * 
     * @param min
     *            min value
     * @param max
     *            max value
     * @return read Long value
     * @throws IOException
     *             number format exception on error
     */
    public Long readValidateLong(Long min, Long max) throws IOException {
        Long result = null;
        try {
            result = readLong();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(
                    e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_LONG_ERROR);
        }

        if ((result == null)
                || ((min != null) && (result < min)
                        || ((max != null) && (result > max)))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_LONG_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads Float and checks min and max value.
     * 
     * @param min
     *            min value
     * @param max
     *            max value
     * @return read Float value
     * @throws IOException
     *             number format exception on error
     */
    public Float readValidateFloat(Float min, Float max) throws IOException {
        Float result = null;
        try {
            result = readFloat();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(
                    e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_FLOAT_ERROR);
        }
        if ((result == null)
                || ((min != null) && (result < min)
                        || ((max != null) && (result > max)))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_FLOAT_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads Double and checks min and max value.
     * 
     * @param min
     *            min value
     * @param max
     *            max value
     * @return read Double value
     * @throws IOException
     *             number format exception on error
     */
    public Double readValidateDouble(Double min, Double max) throws IOException {
        Double result = null;
        try {
            result = readDouble();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(
                    e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_DOUBLE_ERROR);
        }
        if ((result == null)
                || ((min != null) && (result < min)
                        || ((max != null) && (result > max)))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_DOUBLE_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Sets debug writer.
     * 
     * @param debugWriter
     *            writer
     */
    @Inject
    public void setDebugWriter(DebugWriter debugWriter) {
        this.debugWriter = debugWriter;
        // The debug file is named after the listener class, so readListener must not be null here.
        debugWriter.updateFileName(readListener.getClass().getSimpleName());
    }
}
